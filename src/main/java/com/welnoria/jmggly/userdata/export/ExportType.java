package com.welnoria.jmggly.userdata.export;

/**
 * Where an exported work goes: the storage card, WeChat, QQ, another app, or the U-storage.
 */
public enum ExportType {
    ExportCardType, ExportToWX, ExportToQQ, ExportToOther, ExportToUStorage
}
