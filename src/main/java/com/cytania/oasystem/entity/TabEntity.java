/*
 * Immutable tab description handed to the tab layout through CustomTabEntity: a title and two int
 * icon values, one for the selected and one for the unselected state, all fixed at construction.
 */
package com.cytania.oasystem.entity;

import com.cytania.oasystem.view.flycoTablayout.listener.CustomTabEntity;

/** One bottom tab of the main screen. */
public class TabEntity implements CustomTabEntity {
    private String title;
    /**
     * Both icons are set only in the constructor and there are no setters, so a tab cannot change
     * after it is created.
     */
    private int selectedIcon;
    private int unselectedIcon;

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
