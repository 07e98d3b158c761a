/*
 * A final subclass of BaseEmptyFragment that adds no members.
 */
package edms.ui.empty;

import base.BaseEmptyFragment;

public final class EmptyDocumentFragment extends BaseEmptyFragment {
}
