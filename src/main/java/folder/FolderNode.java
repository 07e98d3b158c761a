/*
 * Copies a FolderModel tree into serializable nodes, recursing through its children.
 */
package folder;

import com.jaltetec.didgah.edms.folder.model.FolderModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder of the folder tree, with its whole subtree.
 */
public class FolderNode implements Serializable {

    public String id;
    public String name;
    public String title;
    public final ArrayList<FolderNode> children = new ArrayList<>();

    public FolderNode(FolderModel folderModel) {
        this.id = folderModel.Id;
        this.name = folderModel.Name;
        // title starts equal to the name; both fields stay mutable.
        this.title = folderModel.Name;
        // A null child list leaves children empty, never null.
        if (folderModel.Children != null) {
            for (FolderModel child : folderModel.Children)
                children.add(new FolderNode(child));
        }
    }
}
