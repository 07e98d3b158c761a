/*
 * Builds a serializable producer entry from a ProducerModel, keeping only its title.
 */
package app.document;

import com.jaltetec.didgah.edms.document.model.ProducerModel;

import java.io.Serializable;

public final class ProducerItem implements Serializable {

    /*
     * fields
     */

    public final String title;

    /*
     * constructor
     */

    public ProducerItem(final ProducerModel model) {

        final String id = model.Id;

        title = model.Title;

        ProducerType.getType(model.Type);
    }
}
