package com.jallatro.data;

/**
 * RoomInfo -- a task entry of GameData (kept by addTask).
 */
public final class RoomInfo {
}
