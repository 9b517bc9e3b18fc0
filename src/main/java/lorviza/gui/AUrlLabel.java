/*
 * Draws one line of text on a canvas with the chosen alignment, in blue while the mouse is over
 * it. Once setTarget succeeds, entering shows the URL in the applet status bar and leaving clears
 * it. A click asks the applet context to open the URL in the named target.
 */
package lorviza.gui;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;

/** A simple Label with an embedded URL
 **/ 
public class AUrlLabel extends Canvas implements MouseListener , MouseMotionListener {
	private boolean m_bEnter = false;
	private Applet applet = null;	
	private URL url=null;
	private String target="";
	private int m_iOrientation;
	private String m_sText;
	private Rectangle rect=null;
	private Color colNormal=null;
	
	public AUrlLabel(String sText) {
		this.m_iOrientation = Label.CENTER;
		this.m_sText = sText;
		addMouseListener(this);
		addMouseMotionListener(this);
	    setCursor(new Cursor(Cursor.HAND_CURSOR));
	    // The text stays black until setNormalColor changes it.
	    colNormal=Color.black;
	}

	public AUrlLabel(String sText, int orientation) {
		this.m_iOrientation = orientation;
		this.m_sText = sText;
		addMouseListener(this);
		addMouseMotionListener(this);
	    setCursor(new Cursor(Cursor.HAND_CURSOR));
	    colNormal=Color.black;
	} 

	/** Handle URL problems here */
	public void setTarget(Applet applet, String surl, String target) {
		this.applet = applet;
		this.target = target;
		// A malformed URL clears the applet reference, which turns the status and click handlers
		// into no-ops.
		try {
			url = new URL(surl);
		} catch( Exception e ) {
			this.applet = null;
		}
	}

	public void setNormalColor(Color c) {
	    colNormal=c;
	}

	public void paint(Graphics g) {		
		// The text position is computed on the first paint and cached, using the font size as the
		// baseline offset: for height 20 and a 12-point font, y = 4 + 12 = 16.
		if ( rect == null ) {
			int w = getBounds().width;
			int h = getBounds().height;
			int fontSize = getFont().getSize();
			int textWidth = Toolkit.getDefaultToolkit().getFontMetrics(getFont()).stringWidth(m_sText);
			rect = new Rectangle();
			if ( m_iOrientation == Label.LEFT ) {
				rect.x = 0;
				rect.y = (h - fontSize)/2 + fontSize;
			} else if ( m_iOrientation == Label.RIGHT ) {
				rect.x = w - textWidth;
				rect.y = (h - fontSize)/2 + fontSize;				
			} else {
		    	rect.y = (h - fontSize)/2 + fontSize;
				rect.x = (w - textWidth)/2;
			}
		}
		if ( m_bEnter ) {
			g.setColor(Color.blue);	
		} else {
			g.setColor(colNormal);	
		}
		g.drawString(m_sText, rect.x, rect.y );			
	}

    public void mouseMoved( MouseEvent me) {
    }
    
	public void mouseDragged(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
		m_bEnter = true;
		if ( applet!=null )
			applet.showStatus(url.toString());
		repaint();
	}
	public void mouseExited(MouseEvent me) {
		m_bEnter = false;
		if ( applet!=null )
			applet.showStatus("");
		repaint();
	}	
	public void mouseClicked(MouseEvent me) {
		if ( applet!=null )
			applet.getAppletContext().showDocument(url,target);
	}	
	public void mousePressed(MouseEvent me) {		
	}
	public void mouseReleased(MouseEvent me) {
	}
	
}
