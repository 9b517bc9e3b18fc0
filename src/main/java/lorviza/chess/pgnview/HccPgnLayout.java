/*
 * Builds a fixed-position PGN game viewer inside the parent container, with a chess board, game,
 * move and file lists, status labels, link labels and image buttons, and paints framing images
 * around the board and the list panel. The colour and piece-size setters must run before
 * createControls, which reads them while building the controls, and createButtons loads the images
 * and computes the frame coordinates that paint later uses. The buttons report their clicks to the
 * parent as its action listener. The move list holds one row per full move, so the move methods
 * convert between plies and rows.
 */
package lorviza.chess.pgnview;

import lorviza.gui.AUrlLabel;
import lorviza.gui.ImageButton2;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;

//-----------------------------------------------------------------------------------------
// HccPgnLayout
//
public class HccPgnLayout extends AbstractPgnLayout
{
    private static final String MSG_FOR = "Created by Sample Author for Sample Society";
    private static final String LINK_FOR = "http://www.sample-society.example/";

	private boolean m_fInitialized = false;
	/**
	 * Edge length in pixels of one board square; the board and its frame are eight of these wide.
	 */
	private int m_iPieceSize;
	/**
	 * Background of the lists; it is read only while createControls runs, so a later change has no
	 * effect on lists already built.
	 */
	private Color txtBgColor = null;
	/**
	 * Background of the update label and the two link labels, read at creation time like
	 * txtBgColor.
	 */
	private Color topFrColor = null;

	// Elements
    private Image imgTop;
    private Image imgBottom;
    private Image imgFrTop;
    private Image imgFrBottom;
    private Image imgFrRight;
    private Image imgFrLeft;
    /**
     * Frame image positions, set in createButtons from the board placement at (45, 70) and the
     * piece size, and read by paint.
     */
    private int iXFrame, iX3Frame, iYFrame, iY2Frame, iY3Frame;
    
	private Label IDC_STATIC_EVENT;
	private Label IDC_STATIC_UPDATE;
	private List IDC_LIST_MOVES;
	private List IDC_LIST_GAMES;
	private List IDC_LIST_FILES;
	private ChessBoard IDC_CANVAS;

	// Buttons
	private ImageButton2 IDC_BUT2START, IDC_BUT2END;
	private ImageButton2 IDC_BUT2BACK, IDC_BUT2NEXT;
	private ImageButton2 IDC_BUT2REFRESH;
	private ImageButton2 IDC_SAVEPGN;

	public boolean createControls()
	{
		// A second call, or a call with no parent, returns false and adds nothing, so the controls
		// are created only once.
		if (m_fInitialized || parent == null)
			return false;
	    Font font = parent.getFont();
	    if (font != null)
	    {
	      // Keeps the parent's font name and style and forces the size to 12.
	      Font newFont = new Font(font.getName(), font.getStyle(), 12);
	      parent.setFont(newFont);
	    }
	    // With no layout manager, every control added below needs explicit setBounds or it gets no
	    // size.
	    parent.setLayout(null);
	
	    int iFilesCount = parent.getFilesCount();
	    GridLayout gl2 = new GridLayout(1, 6, 5, 2);
	    Panel p = new Panel(gl2);
	    Panel plist;
	    // The list panel gets a third row only when there are two or more files, matching the
	    // files list added below.
	    if (iFilesCount < 2)
	    {
		    GridLayout gl = new GridLayout(2, 1, 2, 5);
		    plist = new Panel(gl);
	    }
	    else
	    {
		    GridLayout gl = new GridLayout(3, 1, 2, 5);
		    plist = new Panel(gl);
	    }
	    
	    AUrlLabel lbsite = AbstractPgnLayout.createSiteLink(parent);
	    AUrlLabel lbmy = new AUrlLabel(MSG_FOR, Label.CENTER);
	    lbmy.setTarget(parent, LINK_FOR, "_blank");
	    
	    p.add(new Button("|<"));
	    p.add(new Button("<"));
	    p.add(new Button(">"));
	    p.add(new Button(">|"));
	    p.add(new Label(""));
	    p.add(new Button("Refresh"));
	    
	    IDC_STATIC_EVENT = new Label("");
	    IDC_STATIC_EVENT.setForeground(Color.white);
	    IDC_STATIC_EVENT.setAlignment(Label.LEFT);
	    IDC_STATIC_UPDATE = new Label("");
	    IDC_STATIC_UPDATE.setForeground(Color.white);
	    IDC_STATIC_UPDATE.setBackground(topFrColor);
	    IDC_STATIC_UPDATE.setAlignment(Label.LEFT);
	    
	    IDC_LIST_GAMES = new List();
	    IDC_LIST_GAMES.setBackground(txtBgColor);
	    plist.add(IDC_LIST_GAMES);

	    IDC_LIST_MOVES = new List();
	    IDC_LIST_MOVES.setBackground(txtBgColor);
	    plist.add(IDC_LIST_MOVES);
 	
	    // The files list exists only for several files; otherwise getFilesList returns null.
	    if (iFilesCount > 1)
	    {
	    	IDC_LIST_FILES = new List();
	    	IDC_LIST_FILES.setBackground(txtBgColor);
	        for (int i = 0; i < iFilesCount ; i++)
	          IDC_LIST_FILES.add("" + (i+1) + ". " + parent.getFileDescription(i));

	        plist.add(IDC_LIST_FILES);
	    }    	    

	    IDC_CANVAS = new SimpleChessBoard(); 
		// The board is a square of eight squares, for example piece size 32 gives 256 by 256
		// pixels at (45, 70).
		IDC_CANVAS.setBounds(45, 70, m_iPieceSize*8, m_iPieceSize*8);
	    parent.add(IDC_CANVAS);

	    IDC_STATIC_EVENT.setBounds(35, 340, 550, 20);
	    IDC_STATIC_EVENT.setFont(new Font("system", Font.BOLD, 12));
	    parent.add(IDC_STATIC_EVENT);
	    IDC_STATIC_UPDATE.setBounds(30, 415, 500, 25);
	    IDC_STATIC_UPDATE.setFont(new Font("system", Font.BOLD, 12));
	    parent.add(IDC_STATIC_UPDATE);
	    plist.setBounds(350, 70, 256, 256);
	    parent.add(plist);
	    // Site label
	    lbsite.setBounds(30,10,180,25);
	    lbsite.setBackground(topFrColor);
	    lbsite.setNormalColor(Color.white);
	    lbsite.setFont(new Font("system", Font.BOLD, 14));
	    parent.add(lbsite);
	    // My label
	    lbmy.setBounds(230,10,370,25);
	    lbmy.setBackground(topFrColor);
	    lbmy.setNormalColor(Color.white);
	    lbmy.setFont(new Font("system", Font.BOLD, 14));
	    parent.add(lbmy);
	
		m_fInitialized = true;
		return true;
	}
    public void setTextBgColor(Color color)
    {
    	txtBgColor = color;
    }
    public void setTopFgColor(Color color) {
    	topFrColor = color;
    }
    public void setEventFgColor(Color color) {}
    public void setEventBgColor(Color color) {}

    public void setPieceSize(int iPieceSize)
    {
    	m_iPieceSize = iPieceSize;
    }

    public void setBlackTime(String stime)
    {
    }

    public void setWhiteTime(String stime)
    {
    }

    public Label getEventLabel() {
    	return IDC_STATIC_EVENT;
    }
    public Label getUpdateLabel() {
    	return IDC_STATIC_UPDATE;
    }

    public ChessBoard getBoard() {
    	return IDC_CANVAS;
    }
    public Component getRefreshButton() {
    	return IDC_BUT2REFRESH;
    }
    public Component getBackButton() {
    	return IDC_BUT2BACK;
    }

    public Component getEndButton() {
    	return IDC_BUT2END;
    }
    public Component getNextButton() {
    	return IDC_BUT2NEXT;
    }
    public Component getStartButton() {
    	return IDC_BUT2START;
    }
    public Component getSaveButton() {
    	return IDC_SAVEPGN;
    }
    
    // Buttons & images
    public void createButtons()
    {
	    // The order of the paths fixes which image lands in which field below: 19 paths, indices 0
	    // to 18.
	    String pics[] = {
	    		"gifs/top.gif", "gifs/bottom.gif",
	    		"gifs/frame_top.gif", "gifs/frame_bottom.gif", "gifs/frame_right.gif", "gifs/frame_left.gif",
				"gifs/start1.gif", "gifs/start3.gif",
				"gifs/end1.gif", "gifs/end3.gif",
				"gifs/next1.gif", "gifs/next3.gif",
				"gifs/back1.gif", "gifs/back3.gif",
				"gifs/refresh1.gif", "gifs/refresh3.gif",
				"gifs/save1.gif", "gifs/save2.gif",		"gifs/save3.gif"
		};
		Image [] imgs = parent.loadImages(pics);
		imgTop = imgs[0];
		imgBottom = imgs[1];
		imgFrTop = imgs[2];
		imgFrBottom = imgs[3];
		imgFrRight = imgs[4];
		imgFrLeft = imgs[5];
		Image imgStart1 = imgs[6];
		Image imgStart2 = imgs[7];
		Image imgEnd1 = imgs[8];
		Image imgEnd2 = imgs[9];
		Image imgNext1 = imgs[10];
		Image imgNext2 = imgs[11];
		Image imgBack1 = imgs[12];
		Image imgBack2 = imgs[13];
		Image imgRefresh1 = imgs[14];
		Image imgRefresh2 = imgs[15];
		Image imgSave1 = imgs[16];
		Image imgSave2 = imgs[17];
		Image imgSave3 = imgs[18];
    	
	    // Every button except save is built from its first image twice and its second image once;
	    // save uses three distinct images.
	    IDC_BUT2START = new ImageButton2(imgStart1, imgStart1, imgStart2);
	    IDC_BUT2END = new ImageButton2(imgEnd1, imgEnd1, imgEnd2);
	    IDC_BUT2BACK = new ImageButton2(imgBack1, imgBack1, imgBack2);
	    IDC_BUT2NEXT = new ImageButton2(imgNext1, imgNext1, imgNext2);
	    IDC_BUT2REFRESH = new ImageButton2(imgRefresh1, imgRefresh1, imgRefresh2);
	    IDC_SAVEPGN = new ImageButton2(imgSave1, imgSave2, imgSave3);
	
		int iButSize = 90;
		// Buttons step 90 pixels and are 86 wide, leaving a 4 pixel gap: start at x 40, back at
		// 130, next at 220, end at 310.
		int ix = 40;
	    IDC_BUT2START.setBounds(ix, 370, iButSize-4, 27);
	    IDC_BUT2START.addActionListener(parent);
	    parent.add(IDC_BUT2START);
	    IDC_BUT2BACK.setBounds(ix+iButSize, 370, iButSize-4, 27);
	    IDC_BUT2BACK.addActionListener(parent);
	    parent.add(IDC_BUT2BACK);
	    IDC_BUT2NEXT.setBounds(ix+iButSize+iButSize, 370, iButSize-4, 27);
	    IDC_BUT2NEXT.addActionListener(parent);
	    parent.add(IDC_BUT2NEXT);
	    IDC_BUT2END.setBounds(ix+iButSize+iButSize+iButSize, 370, iButSize-4, 27);
	    IDC_BUT2END.addActionListener(parent);
	    parent.add(IDC_BUT2END);
	    IDC_BUT2REFRESH.setBounds(494, 370, 115, 27);
	    IDC_BUT2REFRESH.addActionListener(parent);
	    parent.add(IDC_BUT2REFRESH);
	    IDC_SAVEPGN.setBounds(540, 415, 34, 27);
	    IDC_SAVEPGN.addActionListener(parent);
	    IDC_SAVEPGN.setCursor(new Cursor(Cursor.HAND_CURSOR));
	    parent.add(IDC_SAVEPGN);
	    
	    // The frame starts 7 pixels left of and above the board; with piece size 32, iX3Frame is
	    // 301 and iY2Frame is 326, the board's right and bottom edges.
	    iXFrame = 38; iYFrame = 63; iY2Frame = 70+8*m_iPieceSize; iX3Frame = 45+8*m_iPieceSize; iY3Frame = 70;
    }

    public List getGamesList() {
    	return IDC_LIST_GAMES;
    }
    public Component getMovesList() {
    	return IDC_LIST_MOVES;
    }
    public List getFilesList() {
    	return IDC_LIST_FILES;
    }
    public void selectMove(int ply, boolean fSelectBigFont)
    {
		// Each row holds both plies of one move: plies 1 and 2 map to row 0, and ply 3 maps to row
		// 1.
		IDC_LIST_MOVES.select((ply - 1) / 2);
		IDC_LIST_MOVES.makeVisible((ply - 1) / 2);
    }

    public int getSelectedMove() {
    	// Returns the first ply of the selected row, for example row 1 gives ply 3. With no
    	// selection the index is -1, so the result is -1.
    	return 2 * IDC_LIST_MOVES.getSelectedIndex() + 1;
    }

    public void addMove(String smove, int itemindex)
    {
		// An existing row is replaced only if its text changed, which avoids needless list
		// updates. An index past the end appends at the end rather than at that index.
		if (IDC_LIST_MOVES.getItemCount() > itemindex)
		{
		    if (!IDC_LIST_MOVES.getItem(itemindex).equals(smove))
		    	IDC_LIST_MOVES.replaceItem(smove, itemindex);	// modified  so replace
		}
		else
		    IDC_LIST_MOVES.add(smove);
    }
    public void removeAllMoves() {
        IDC_LIST_MOVES.removeAll();
    }
    public void removeRemainingMoves(int pos)
    {
		// Each removal shifts the later rows down, so removing at pos until the count falls to pos
		// clears every row from pos onward.
		while (pos < IDC_LIST_MOVES.getItemCount())
		{
			IDC_LIST_MOVES.remove(pos);
		}
    }

	public void paint( Graphics g )
	{
	    // Folder top picture
	    g.drawImage(imgTop, 0, 0, null);
	    // Before createButtons has run, every image field drawn here is still null.
	    g.drawImage(imgBottom, 0, 408, null);

	    g.drawImage(imgFrTop, iXFrame, iYFrame, null);
	    g.drawImage(imgFrBottom, iXFrame, iY2Frame, null);
	    g.drawImage(imgFrRight, iX3Frame, iY3Frame, null);
	    g.drawImage(imgFrLeft, iXFrame, iY3Frame, null);
	    // The 305 pixel offset is the distance from the board's x of 45 to the list panel's x of
	    // 350, so the second set of frame images falls at the list panel's position.
	    g.drawImage(imgFrTop, iXFrame+305, iYFrame, null);
	    g.drawImage(imgFrBottom, iXFrame+305, iY2Frame, null);
	    g.drawImage(imgFrRight, iX3Frame+305, iY3Frame, null);
	    g.drawImage(imgFrLeft, iXFrame+305, iY3Frame, null);
	}
}
