/*
 * Plain holder whose public fields are set by the constructor and can be changed afterwards;
 * nothing here checks for null or duplicate ids.
 */
package app.remote.quiz.models;

/**
 * One tab of a TabSelectComponent: an optional icon name, the id it is selected by and its label.
 */
public class TabSelectModel {
    public String icon;
    public String id;
    public String label;

    public TabSelectModel(String icon, String id, String label) {
        this.icon = icon;
        this.id = id;
        this.label = label;
    }
}
