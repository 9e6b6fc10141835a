/*
 * Plain holder for one comment: author avatar and nickname, text, creation time, id and a paging
 * cursor.
 */
package com.vellarex.haigou.data.beans;

public class CommentBean {
    public String avatar;
    public String content;
    /**
     * created is kept as the string it was given, with no parsing into a date here.
     */
    public String created;
    /**
     * cursor is the only numeric and private field. As a long it is 0, not null, when never set.
     */
    private long cursor;
    public String id;
    public String nickname;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
