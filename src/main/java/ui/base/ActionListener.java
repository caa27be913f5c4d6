/*
 * Two callbacks reporting whether the user confirmed or cancelled a choice.
 */
package ui.base;

public interface ActionListener {

  void onConfirm();

  void onCancel();
}
