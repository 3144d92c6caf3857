package com.app.social.event;

/**
 * Posted when the Likes counter of a post is tapped.
 */
public class ClickLikes {
}
