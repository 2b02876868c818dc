/*
 * Links the five main-screen tabs to a layout resource, a fragment class and a one-character tag.
 * charTagToTab finds a tab from a stored tag, and getTitle reads the tab name from string
 * resources through the application instance.
 */
package net.cynefen.ui.activity;

import com.net.eyou.contactdata.ui.fragment.ContactsListFragment;

import net.cynefen.ares.app.R;
import net.cynefen.ares.framework.MailChatApplication;
import net.cynefen.ares.mail.ui.fragment.MailListFragment;
import net.cynefen.caldav.ui.fragment.CaldavMainFragment;
import net.cynefen.ecloud.ui.fragment.HomeFragment;
import net.cynefen.ui.fragment.SettingFragment;

public enum MainTab {
    /**
     * Tags must stay distinct because charTagToTab returns the first match; 'd', for example,
     * gives DISK.
     */
    MAIL(R.layout.layout_mail, MailListFragment.class, 'a'),
    CONTACT(R.layout.layout_contact, ContactsListFragment.class, 'c'),
    DISK(R.layout.layout_disk, HomeFragment.class, 'd'),
    SETTING(R.layout.layout_setting, SettingFragment.class, 's'),
    CALDAV(R.layout.layout_caldav, CaldavMainFragment.class, 'l');

    /**
     * Scans in declaration order; a tag with no tab, such as 'x', returns null, which callers must
     * handle.
     */
    public static MainTab charTagToTab(char tag) {
        MainTab[] tabs = MainTab.values();
        for (MainTab tab : tabs) {
            if (tab.getTag() == tag) {
                return tab;
            }
        }
        return null;
    }

    private int resLayout;

    private Class<?> clz;

    private char tag;

    /**
     * set mailFragment tag is a
     * set contactFragment tag is c
     * set diskFragment tag is d
     * set settingFragment tag is s
     * calendarFragment tag is l
     */
    public final static char  MailTAG = 'a', ContactTAG = 'c', DiskTAG = 'd', SettingTAG = 's', CaldavTAG = 'l';

    MainTab(int resLayout, Class<?> clz, char tag) {
        this.resLayout = resLayout;
        this.clz = clz;
        this.tag = tag;
    }

    public Class<?> getClz() {
        return this.clz;
    }

    /**
     * Enum constants exist once per process, so these setters change the value for every user of
     * that tab.
     */
    public void setClz(Class<?> clz) {
        this.clz = clz;
    }

    public int getResLayout() {
        return resLayout;
    }

    public void setResLayout(int resLayout) {
        this.resLayout = resLayout;
    }

    /**
     * The title is read from resources on each call rather than stored; the default branch is only
     * reached if a constant has no case.
     */
    public String getTitle() {
        switch (this) {
            case MAIL:
                return MailChatApplication.getInstance().getString(R.string.main_tab_name_mail);
            case CONTACT:
                return MailChatApplication.getInstance().getString(R.string.main_tab_name_contact);
            case DISK:
                return MailChatApplication.getInstance().getString(R.string.main_tab_name_disk);
            case SETTING:
                return MailChatApplication.getInstance().getString(R.string.main_tab_name_setting);
            case CALDAV:
                return MailChatApplication.getInstance().getString(R.string.main_tab_name_cal);
            default:
                return "";
        }

    }

    public char getTag() {
        return this.tag;
    }

    /**
     * Changing a tag changes what charTagToTab finds and can leave two tabs sharing one tag.
     */
    public void setTag(char tag) {
        this.tag = tag;
    }
}
