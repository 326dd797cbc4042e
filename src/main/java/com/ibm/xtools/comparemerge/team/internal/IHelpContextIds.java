/*
 * Help context ids, each formed from the plug-in's symbolic name plus a suffix; they are computed
 * when the interface initializes, so the plug-in instance must already exist.
 */
package com.ibm.xtools.comparemerge.team.internal;

/**
 * 
 * Help context ids.
 *
 */
public interface IHelpContextIds {
    /*
     * Preference team server view
     */
    public static final String PREFERENCE_TEAM_SERVER = CompareMergeTeamPlugin.getPluginId() + ".preference_team_server";
    public static final String AUTO_LAUNCH_MESSAGE_DIALOG = CompareMergeTeamPlugin.getPluginId() + ".auto_launch_message_dialog";
}
