/*
 * Adds nothing to BaseScreen; it behaves exactly as BaseScreen defines.
 */
package ui.base;

import util.ui.BaseScreen;

public class SimpleScreen extends BaseScreen {
}
