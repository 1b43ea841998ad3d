/*
 * A panel holding a white label above a JTextField. The panel listens to the field's document and
 * forwards each insert, remove or attribute change to the TextChangeListener given at
 * construction, while Enter in the field reaches the ActionListeners added here.
 */
package app.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field with its label above it. Every edit is reported to the TextChangeListener.
 */
public class LabeledTextField extends JPanel implements DocumentListener
{
	private JTextField field;
	private TextChangeListener listener;

	public LabeledTextField( String label, String text, TextChangeListener listener )
	{
		super( new BorderLayout( 0, 2 ) );
		this.listener = listener;
		setOpaque( false );
		JLabel title = new JLabel( label );
		title.setForeground( Color.white );
		add( title, BorderLayout.NORTH );
		field = new JTextField( text, 12 );
		field.getDocument().addDocumentListener( this );
		add( field, BorderLayout.CENTER );
	}

	public String getText()
	{
		return field.getText();
	}

	/**
	 * Replacing the text fires document events, so the TextChangeListener hears this call too.
	 */
	public void setText( String text )
	{
		field.setText( text );
	}

	public void addActionListener( ActionListener l )
	{
		field.addActionListener( l );
	}

	public void setActionCommand( String command )
	{
		field.setActionCommand( command );
	}

	public void insertUpdate( DocumentEvent e )
	{
		changed();
	}

	public void removeUpdate( DocumentEvent e )
	{
		changed();
	}

	public void changedUpdate( DocumentEvent e )
	{
		changed();
	}

	/**
	 * A null listener is allowed, and changes are then ignored.
	 */
	private void changed()
	{
		if ( listener != null )
			listener.onTextChanged( this );
	}
}
