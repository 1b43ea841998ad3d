/*
 * Binds a key stroke on a component to an ActionListener through Swing's input and action maps.
 * bindKey maps the stroke to the command name in the input map for the given condition, and maps
 * that name to a new KeyBindingAction. When the key fires, the action calls the listener with an
 * event whose source is the component and whose command is that name.
 */
package app.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class KeyBindingAction extends AbstractAction
{
	private String commandName;
	private ActionListener listener;
	private JComponent component;
	
	public static void bindKey( int condition, JComponent component, int keyCode, int modifier, ActionListener listener, String commandName )
	{
		component.getInputMap( condition ).put(
				KeyStroke.getKeyStroke( keyCode, modifier ),
				commandName
			);
		// Reusing a command name replaces the earlier action, so every stroke mapped to that name
		// then reaches the new listener.
		component.getActionMap().put( commandName, new KeyBindingAction( commandName, listener, component ) );
	}
	
	public static void bindKey( int condition, JComponent component, KeyStroke keyStroke, ActionListener listener, String commandName )
	{
		component.getInputMap( condition ).put(
				keyStroke,
				commandName
			);
		component.getActionMap().put( commandName, new KeyBindingAction( commandName, listener, component ) );
	}
	
	public KeyBindingAction( String commandName, ActionListener listener, JComponent component )
	{
		this.commandName = commandName;
		this.listener = listener;
		this.component = component;
	}

	public void actionPerformed( ActionEvent event )
	{
		listener.actionPerformed( new ActionEvent( component, 0, commandName ) );
	}
}
