/*
 * Turns Android permission name strings into localized, human-readable group labels and a request
 * message. getPermissionGroups maps each name through a switch to a string resource and keeps each
 * label once, in order of first appearance. joinGroupNames joins those labels with "、", or falls
 * back to the unknown-permission label when none matched. describePermissions chains the two, and
 * describePermissionRequest adds a short purpose phrase chosen by the first permission in the
 * list. Results depend on the running SDK level for the location, media-location and call-log
 * names.
 */
package com.welnoria.jmggly.permission;

import android.content.Context;
import android.os.Build;

import com.welnoria.jmggly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 将权限转换为中文描述与申请说明
 */
public final class PermissionDescriptions {

    /**
     * Returns the unknown-permission label when the list is null, empty or holds only unrecognized
     * names, because getPermissionGroups then yields an empty list that joinGroupNames replaces.
     */
    public static String describePermissions(Context context, List<String> permissionNames) {
        return joinGroupNames(context, getPermissionGroups(context, permissionNames));
    }

    /**
     * Returns an empty list rather than throwing when context or the name list is null. Names the
     * switch does not know fall to the default branch and contribute nothing. Deduplication
     * compares the resolved label text, so different groups whose resources resolve to the same
     * text merge into one entry. A null element in the list makes the string switch throw
     * NullPointerException.
     */
    public static List<String> getPermissionGroups(Context context, List<String> permissionNames) {
        List<String> groups = new ArrayList<>();
        if (context == null) return groups;
        if (permissionNames == null) return groups;
        for (String permission : permissionNames) {
            String group;
            switch (permission) {
                case "android.permission.ACCESS_BACKGROUND_LOCATION":
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                    // The background label is chosen only on Android 10 (Q) or later when the
                    // request holds background location alone. For example,
                    // [ACCESS_BACKGROUND_LOCATION] gives the background label, while
                    // [ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION] gives only the ordinary
                    // location label, since the foreground names are looked up in the whole list,
                    // not in the current element.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            && !permissionNames.contains("android.permission.ACCESS_FINE_LOCATION")
                            && !permissionNames.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                        group = context.getString(R.string.common_permission_location_background);
                    } else {
                        group = context.getString(R.string.common_permission_location);
                    }
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.GET_ACCOUNTS":
                case "android.permission.WRITE_CONTACTS":
                case "android.permission.READ_CONTACTS":
                    group = context.getString(R.string.common_permission_contacts);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.CAMERA":
                    group = context.getString(R.string.common_permission_camera);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.ACCESS_MEDIA_LOCATION":
                    // Below Android 10 this name adds no label at all, so a list containing only
                    // it yields an empty result and, through joinGroupNames, the
                    // unknown-permission text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        group = context.getString(R.string.common_permission_access_media_location);
                        if (!groups.contains(group)) groups.add(group);
                    }
                    break;
                case "android.permission.REQUEST_INSTALL_PACKAGES":
                    group = context.getString(R.string.common_permission_install_unknown_apps);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.BODY_SENSORS":
                case "android.permission.BODY_SENSORS_BACKGROUND":
                    // Unlike location, no SDK check applies here. [BODY_SENSORS_BACKGROUND] alone
                    // gives the background label, while any list that also contains BODY_SENSORS
                    // gives the plain body-sensors label for both names.
                    if (!permissionNames.contains("android.permission.BODY_SENSORS")) {
                        group = context.getString(R.string.common_permission_body_sensors_background);
                    } else {
                        group = context.getString(R.string.common_permission_body_sensors);
                    }
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR":
                    group = context.getString(R.string.common_permission_calendar);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":
                case "android.permission.PROCESS_OUTGOING_CALLS":
                    // From Android 10 the call-log names get their own label; before that they use
                    // the phone label. So [READ_CALL_LOG, CALL_PHONE] yields one phone entry on
                    // older systems but two entries on newer ones.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        group = context.getString(R.string.common_permission_call_logs);
                    } else {
                        group = context.getString(R.string.common_permission_phone);
                    }
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.ANSWER_PHONE_CALLS":
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.CALL_PHONE":
                case "android.permission.USE_SIP":
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                    group = context.getString(R.string.common_permission_phone);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.ACTIVITY_RECOGNITION":
                    group = context.getString(R.string.common_permission_activity_recognition_api29);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.SEND_SMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.RECEIVE_MMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.READ_SMS":
                    group = context.getString(R.string.common_permission_sms);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.RECORD_AUDIO":
                    group = context.getString(R.string.common_permission_microphone);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                case "android.permission.MANAGE_EXTERNAL_STORAGE":
                    group = context.getString(R.string.common_permission_storage);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.ACCESS_NOTIFICATION_POLICY":
                    group = context.getString(R.string.common_permission_do_not_disturb_access);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.SYSTEM_ALERT_WINDOW":
                    group = context.getString(R.string.common_permission_display_over_other_apps);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.WRITE_SETTINGS":
                    group = context.getString(R.string.common_permission_modify_system_settings);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.NOTIFICATION_SERVICE":
                    group = context.getString(R.string.common_permission_allow_notifications);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE":
                    group = context.getString(R.string.common_permission_allow_notifications_access);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.PACKAGE_USAGE_STATS":
                    group = context.getString(R.string.common_permission_apps_with_usage_access);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.PICTURE_IN_PICTURE":
                    group = context.getString(R.string.common_permission_picture_in_picture);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS":
                    group = context.getString(R.string.common_permission_ignore_battery_optimize);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.SCHEDULE_EXACT_ALARM":
                    group = context.getString(R.string.common_permission_alarms_reminders);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "android.permission.BIND_VPN_SERVICE":
                    group = context.getString(R.string.common_permission_vpn);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                case "com.android.permission.GET_INSTALLED_APPS":
                    group = context.getString(R.string.common_permission_get_installed_apps);
                    if (!groups.contains(group)) groups.add(group);
                    break;
                default:
                    break;
            }
        }

        return groups;
    }

    /**
     * The list must be non-null and non-empty: get(0) throws for an empty list, and a null list
     * passes getPermissionGroups but fails here. Only the first name picks the purpose phrase, so
     * [RECORD_AUDIO, CAMERA] gets the audio-recording phrase even though both labels are listed.
     */
    public static String describePermissionRequest(Context context, List<String> permissionNames) {
        String groupNamesText = joinGroupNames(context, getPermissionGroups(context, permissionNames));
        String reason = "";
        String first = permissionNames.get(0);
        switch (first) {
            case "android.permission.CAMERA":
                reason = "用于拍照";
                break;
            case "android.permission.RECORD_AUDIO":
                reason = "用于录制音频";
                break;
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
            case "android.permission.MANAGE_EXTERNAL_STORAGE":
                reason = "用于选择文件,存储导出作品";
                break;
            default:
                break;
        }
        // The phrase is appended with no separator, so labels "A、B" plus "用于拍照" become "A、B用于拍照".
        // Names other than camera, audio and the three storage permissions add nothing.
        return groupNamesText + reason;
    }

    /**
     * 将分组名称用顿号拼成一个字符串
     * @param groupNames 分组名称列表
     * @return 拼接结果，列表为空时返回未知权限的描述
     */
    public static String joinGroupNames(Context context, List<String> groupNames) {
        if (groupNames == null || groupNames.isEmpty()) {
            return context.getString(R.string.common_permission_unknown);
        }
        StringBuilder groupsBuilder = new StringBuilder();
        for (String groupName : groupNames) {
            // The separator goes before every name except while the builder is still empty, so
            // ["A", "B", "C"] becomes "A、B、C" with no leading or trailing mark.
            if (groupsBuilder.length() == 0) {
                groupsBuilder.append(groupName);
            } else {
                groupsBuilder.append("、").append(groupName);
            }
        }
        return groupsBuilder.toString();
    }
}
