/*
 * Canvas button drawn from normal, hover and pressed images. It tracks hover and press flags from
 * mouse events and fires one ActionListener when a press is released inside its bounds.
 */
package lorviza.gui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ImageButton2 extends Canvas implements MouseMotionListener,
		MouseListener {
	private Image offImage, imNormal, imOver, imPressed;
	private Graphics offGraph;
	private boolean bappear = false, bclick = false;
	private ActionListener actionListener = null;
	
	public ImageButton2(Image imNormal, Image imOver, Image imPressed) {
		this();
		this.imNormal = imNormal;
		this.imOver = imOver;
		this.imPressed = imPressed;
	}	
	
	public ImageButton2() {
		addMouseMotionListener(this);
		addMouseListener(this);
        this.setBackground(Color.lightGray);
	}

	public void setNormalImage(Image im) {
		imNormal = im;
	}

	public void setOverImage(Image im) {
		imOver = im;
	}
    
	public void setPressedImage(Image im) {
		imPressed = im;
	}
	
	public void update(Graphics g) {		
		// Paints straight over the last frame, since each state draws a full image.
		paint(g);
	}

	public void paint(Graphics g) {
		// When hovered, the over image is drawn, with the pressed image on top while held. When
		// not hovered, the normal image is drawn last and covers any pressed image.
		if(bappear)
			g.drawImage(imOver, 0, 0, this);
		if(bclick)
			g.drawImage(imPressed, 0, 0, this);
		if(!bappear)
			g.drawImage(imNormal, 0, 0, this);
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseMoved(MouseEvent evt) {
		bappear = true;
		repaint();
	}

	public void mouseDragged(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
		bappear = false;
		repaint();
	}

	public void mousePressed(MouseEvent evt) {
		bclick = true;
		repaint();
	}

	public void mouseEntered(MouseEvent evt) {
		bappear = true;
		repaint();
	}

	public void mouseReleased(MouseEvent evt) {
		bclick = false;
		repaint();
		// A release outside the bounds fires nothing. Inside, the command holds the release point,
		// for example "x:5y:7".
		if ( actionListener != null )
			if ( evt.getX()>=0 && evt.getX()<getBounds().width &&
					evt.getY()>=0 && evt.getY()<getBounds().height )
				actionListener.actionPerformed(
						new ActionEvent(this,0,new StringBuffer("x:").
								append(evt.getX()).append("y:").append(evt.getY()).toString()));
	}

	public void addActionListener(ActionListener actionListener) {
		// Holds a single listener; a second call replaces the first.
		this.actionListener = actionListener;
	}

}
