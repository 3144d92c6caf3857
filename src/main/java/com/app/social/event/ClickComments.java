package com.app.social.event;

/**
 * Posted when the Comments counter of a post is tapped.
 */
public class ClickComments {
}
