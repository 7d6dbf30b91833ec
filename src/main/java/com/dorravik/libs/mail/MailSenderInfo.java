package com.dorravik.libs.mail;

import java.io.Serializable;

/**
 * An e-mail to send: server, account, addresses and content. Kept in the system settings as JSON.
 */
public class MailSenderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mailServerHost;
    public String mailServerPort = "25";
    public boolean validate;
    public String userName;
    public String password;
    public String fromAddress;
    public String toAddress;
    public String subject;
    public String content;
    public String[] attachFileNames;
}
