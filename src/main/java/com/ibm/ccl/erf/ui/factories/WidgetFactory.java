package com.ibm.ccl.erf.ui.factories;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Makes the widgets of the reporting and publishing dialogs, with their text, on the display the
 * dialog set.
 */
public class WidgetFactory {

	private static final WidgetFactory INSTANCE = new WidgetFactory();

	private static Display display;

	private WidgetFactory() {
		// the one instance
	}

	public static WidgetFactory getInstance() {
		return INSTANCE;
	}

	/** the display the dialogs being made run on */
	public static void setDisplay(Display theDisplay) {
		display = theDisplay;
	}

	public static Display getDisplay() {
		return display != null ? display : Display.getDefault();
	}

	public Button createButton(Composite parent, String text, int style) {
		Button button = new Button(parent, style);
		if (text != null) {
			button.setText(text);
		}
		return button;
	}

	public Label createLabel(Composite parent, String text, int style) {
		Label label = new Label(parent, style);
		if (text != null) {
			label.setText(text);
		}
		return label;
	}

	public Text createText(Composite parent, String text, int style) {
		Text field = new Text(parent, style);
		if (text != null) {
			field.setText(text);
		}
		return field;
	}

	public Combo createCombo(Composite parent, int style) {
		return new Combo(parent, style);
	}
}
