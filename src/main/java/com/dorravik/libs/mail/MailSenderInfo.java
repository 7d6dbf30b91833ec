package com.dorravik.libs.mail;

import java.io.Serializable;

/**
 * An e-mail to send; the system settings keep a list of them.
 */
public class MailSenderInfo implements Serializable {
}
