package com.prirato.sdk.core.model;

/** Handed from the config to the renderer; nothing reads a field of it yet. */
public class GameInfo {
}
