package com.app.social.event;

/**
 * Posted when the Reposts counter of a post is tapped.
 */
public class ClickReposts {
}
