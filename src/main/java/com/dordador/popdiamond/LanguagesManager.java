/*
 * Hands every caller one shared LanguagesManager, built on the first getInstance call; it has no
 * state of its own yet.
 */
package com.dordador.popdiamond;

/**
 * The one language manager the screens ask for; it holds nothing yet.
 */
public class LanguagesManager {
	private static LanguagesManager _instance = null;

	public static LanguagesManager getInstance() {
		if (_instance == null) {
			_instance = new LanguagesManager();
		}
		return _instance;
	}
}
