/*
 * Public fields carrying a frame count, several URL strings, a task id and a list of server URIs.
 */
package com.welnoria.jmggly.bl.bizinterface.model;

import java.util.List;

public class SynInfos {

    public int totalFrames;
    public String intactRawUrl;
    public String intactOssUrl;
    public String taskId;
    public String ossMp3Url;
    public String rawMp3Url;
    public List<String> serverUri;
}
