/*
 * Lets options supply the text shown for them in selection lists and on the selection button.
 */
package app.ddm.formitem;

public interface TitledItem {

    String getTitle();
}
