package com.cytania.oasystem.view.flycoTablayout.listener;

/** Title and icons of one tab of CommonTabLayout. */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
