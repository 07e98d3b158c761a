/*
 * FormInfo receives it and keeps it next to the fields it builds.
 */
package definition;

/**
 * The mode a form is opened in. VIEW shows the values only; EDIT builds input widgets.
 */
public enum FormMode {
    VIEW,
    EDIT
}
