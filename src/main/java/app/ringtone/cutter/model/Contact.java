/*
 * Plain holder of one contact row, read by ChooseContactActivity, which parses id back to a long.
 */
package app.ringtone.cutter.model;

/**
 * One contact of the contacts provider: its row id and display name.
 */
public class Contact {
    public String id;
    public String name;

    public Contact(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
