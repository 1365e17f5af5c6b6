/*
 * Holds an entry's uid and title; toString returns the title, so list adapters show it as the
 * entry's text.
 */
package com.pelvatro.dataModels;

/**
 * One entry of a spinner list, e.g. a title in the registration form.
 */
public class ListSpinnerModel {
    public String uid;
    public String title;

    @Override
    public String toString() {
        return title;
    }
}
