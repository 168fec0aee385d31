package com.welnoria.jmggly.bl.bizinterface.model;

import java.util.List;

/**
 * Invitation figures (cash is a whole number of yuan) and the list of inviters.
 */
public class InviteInfo {

    public String inviteNum;
    public String totalCash;
    public String cash;

    public List<InviteInfo> invitor;
}
