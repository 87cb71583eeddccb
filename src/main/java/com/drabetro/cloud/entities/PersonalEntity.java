/*
 * Wraps a single PersonalMenuEntity in the menu field, which is null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PersonalEntity implements Serializable {

    private PersonalMenuEntity menu;

    public PersonalMenuEntity getMenu() {
        return menu;
    }

    public void setMenu(PersonalMenuEntity menu) {
        this.menu = menu;
    }
}
