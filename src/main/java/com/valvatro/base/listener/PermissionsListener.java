package com.valvatro.base.listener;

/**
 * Listener type that BaseActivity keeps a field of.
 */
public interface PermissionsListener {
}
