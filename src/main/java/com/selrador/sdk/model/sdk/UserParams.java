/*
 * Holds the logged-in user's identity and session data (uuid, names, play URL, session id and an
 * extension string) as public fields with getters, setters and a toString that prints one field
 * per line.
 */
package com.selrador.sdk.model.sdk;

public class UserParams {

  public String uuid;
  public String username;
  public String nickname;
  public String playUrl;
  /**
   * Session id and play URL are stored as given; nothing here validates or parses them, so callers
   * read back exactly what was set.
   */
  public String sessionId;
  public String extension;

  /**
   * 获取额外字段
   */
  public String getExtension() {
    return extension;
  }

  /**
   * 获取用户昵称
   */
  public String getNickname() {
    return nickname;
  }

  public String getPlayUrl() {
    return playUrl;
  }

  public String getSessionId() {
    return sessionId;
  }

  /**
   * 获取用户名
   */
  public String getUsername() {
    return username;
  }

  /**
   * 获取用户uuid
   */
  public String getUuid() {
    return uuid;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public void setPlayUrl(String playUrl) {
    this.playUrl = playUrl;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public String toString() {
    // Null fields print as the text null, since StringBuilder.append renders a null String that
    // way.
    final StringBuilder sb = new StringBuilder("UserParams{");
    sb.append("\nuuid='").append(uuid).append('\n');
    sb.append(", username='").append(username).append('\n');
    sb.append(", nickname='").append(nickname).append('\n');
    sb.append(", playUrl='").append(playUrl).append('\n');
    sb.append(", sessionId='").append(sessionId).append('\n');
    sb.append(", extension='").append(extension).append('\n');
    sb.append('}');
    return sb.toString();
  }
}
