/*
 * An applet that downloads PGN files, lists their games and steps through the selected game on a
 * board. init works out an access level, reads the applet parameters, builds the config and GUI,
 * starts the first download and, when a reload time is set, starts a watcher thread that keeps
 * calling onRefresh. processPgnFile takes a file's text, rebuilds the games list and restores the
 * previously shown game and move. Selecting a game fills the packed moves array, and the next and
 * back handlers replay or undo those moves on the board while realMovesIndex tracks the position
 * shown in the moves list. Button, list, menu and key events all lead into the same navigation
 * methods.
 */
package lorviza.chess.pgnview;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PgnView extends Applet 
    implements ActionListener, KeyListener, Runnable, ItemListener {

    public static final String VERSION = "1.66";
	public static final String PGNVIEW_SITE = "http://pgnviewer.example";

	// game, file and moves hold the data
	private PgnGame[] pgnGames;
	private PgnLayout ctrls;
	private PgnFileLoader fileLoader;
    private PgnConfig config;

	// game data
	private int moves[] = new int[1000];
    /**
     * Parallel to moves: the board values of the from and to squares just before that half-move
     * was played, which undoLastMove writes back.
     */
    private int savedSquares[] = new int[1000];
	private int movesCount = 0;
	/**
	 * Board-level half-moves played, linked entries included; realMovesIndex counts user steps, so
	 * a linked pair raises movesIndex by 2 but realMovesIndex by 1.
	 */
	private int movesIndex = 0;
	private int realMovesIndex = 0;
	private int selectedFile = 0;
	/**
	 * Index of the file whose games are listed; -1 until the first file is processed, so the first
	 * load counts as a new file.
	 */
	private int displayingFile = -1;
	/**
	 * Set to -2 by processPgnFile during a reload, so onSelectGame skips saving a position and
	 * treats any list index as a new game.
	 */
	private int selectedGame;
    private int filesCount = 0;
    private int descriptionsCount = 0;
    /**
     * Filled from the starred applet parameters, at most 100 entries each.
     */
    private String filesToLoad[] = new String[100];
    private String descriptions[] = new String[100];
    
    // threads
	private Thread thisThread = null;
	private boolean threadGoOn = true;
	private boolean repaintMoves = true;
    
    private boolean fromClasspath = false;

    /**
     * Dropped by resetMoves when a different file is loading, so saved positions never carry over
     * between files.
     */
    private int[] iGameStates; // last move index per game
    
    private boolean preserveState = true;
    /**
     * Both captured by resetFlags before a reload; a move value of 9999 means the user was on the
     * last move, and the reload then jumps to the new end of the game.
     */
    private int selectedGameBeforeReload;
    private int selectedMoveBeforeReload;
    
    int m_iLd=64;
    int m_iLr=32;
    
    /**
     * Access level worked out in init; level 1 limits the applet to one file and one description,
     * and the value is passed to PgnConfig and the layout factory.
     */
    private int posType = 0;
    private String startLoc;
    private boolean invalidLic;

    private final static String MSG_CONTAINS_VARIATIONS = "Game contains variations.";
    private final static String MSG_REFRESHING = "Refreshing...";

	public int getFilesCount(){
		return filesCount;
	}
	
    /**
     * When fewer descriptions than files were given, the file name itself is shown; with
     * invalidLic set every entry shows the same invalid-license text.
     */
    public String getFileDescription(int index) {
    	return invalidLic ? "Invalid License for " + startLoc :
    		(index < descriptionsCount) ? descriptions[index] : filesToLoad[index];
    }
    
	public InputStream getStream(String file) throws IOException {
        if (file.startsWith("cp://")) {
            file = file.substring(5);
            return PgnView.class.getResourceAsStream("resources/" + file);
        }
		URL url = new URL(getDocumentBase(), file);
		URLConnection conn = url.openConnection();
		conn.connect();
		return conn.getInputStream();
	}

	public Image getImage(String fileName) {
		if (fromClasspath && fileName.startsWith("gifs/"))
			fileName = "cp://" + fileName.substring(5);
		if (fileName.startsWith("cp://")) {
			fileName = fileName.substring(5);
	        URL url = PgnView.class.getResource("resources/" + fileName);
	        if (url != null)
	            return getToolkit().getImage(url);
	        return null;
		}
		return getImage(getDocumentBase(), fileName);
	}

	public PgnView() {
		addKeyListener(this);
	}

	/**
	 * The order matters: the access level must be known before parameters are read, the config
	 * needs that level, the GUI needs the config, and the download needs the GUI.
	 */
	public void init() {
        startLoc = getDocumentBase().getHost().toLowerCase();
        if(startLoc.length()==0) startLoc = "localfile";
        System.out.println(startLoc);
        try {
            // This value should be set with
            // <PARAM name="lic" value="XXXX">
            String lic = getParameter("lic");
            if (startLoc.toLowerCase().endsWith("chess.example")) {
                lic = "";
                posType = 2;
            }
            // The lic value is a comma-separated list, each entry parsed in base 21 and checked
            // against the host; the highest level found is kept, and a level of 2 ends the search
            // at once. A missing parameter leaves lic null, and the exception that follows is
            // caught below.
            while(lic.length()>0) {
                int comma = lic.indexOf(',');
                int new_int =  Integer.parseInt( comma < 0 ? lic : lic.substring(0, comma), 21);
                int typeChk = getHost(startLoc, new_int);
                if (typeChk == 2) {
                    posType = typeChk;
                    break;
                }
                if (typeChk > posType) posType = typeChk;
                if (comma < 0) break;
                lic = lic.substring(comma + 1);
            }
        } catch (Exception ex) {
            System.out.println(ex);
        }
        // A page opened from the local file system with no matching entry is given level 2.
        if (startLoc.equals("localfile") && posType == 0) {
            m_iLr = posType;
            m_iLd = m_iLr + 2;
            posType += 2;
        }
        // Any level still zero becomes 3 with invalidLic set, so every game and file entry then
        // shows the invalid-license text.
        if (posType == 0) {
            posType = 3; // invalid lic: set a minimal level
            invalidLic = true;
        }
        System.out.println(posType);
        if (posType == 0) {
            add(AbstractPgnLayout.createSiteLink(this));
            return;
        }		
        filesCount = AppletUtils.parseStarredParameter(this, "file2load", filesToLoad, "today.pgn");
        descriptionsCount = AppletUtils.parseStarredParameter(this, "description", descriptions, "");
        // Level 1 keeps only the first file and the first description.
        if (posType == 1) {
        	if (descriptionsCount > 1)
        		descriptionsCount = 1;
        	if(filesCount > 1)
        		filesCount = 1; // level 1 should fetch only one file...
        }
        config = new PgnConfig(this, posType);
        setBackground(config.bgcolor);
        setForeground(config.fgcolor);
       	// fromClasspath makes getImage look up "gifs/" images among the class resources.
       	if (config.gui.startsWith("cp://")) {
        	fromClasspath = true;
       	}
        ctrls = AbstractPgnLayout.createGui(this, config, posType);
		// Start downloading
		doInitialDownload();		
		// The watcher thread exists only for a positive reload time, which run passes to
		// Thread.sleep as milliseconds.
		if(config.reloadTime > 0) {
			thisThread = new Thread(this);
			thisThread.start();
		}		
	}

    // selects the current move in the moves list
    private void selectCurrentMove() {
        ctrls.selectMove(realMovesIndex, repaintMoves);        
    }

    /**
     * Sums the host's characters, each weighted by its 1-based position; for "ab" that is 1*97 +
     * 2*98 = 293. The result is 0 unless aCheck is an exact multiple of that sum, and otherwise
     * the last decimal digit of the quotient. The quotient and remainder are also stored in m_iLd
     * and m_iLr.
     */
    private int getHost(String stxt, int aCheck) {
        int i,xx;
        int length = stxt.length();
        char[] chars = new char[length];
        stxt.getChars(0,length,chars,0);
        for(xx=i=0;i<length;i++)
            xx += (i+1)*chars[i];
        m_iLd = aCheck / xx;
        m_iLr = aCheck % xx;
        if(aCheck % xx != 0)
            return 0;
        else
            return (aCheck/xx)%10;
    }
    
    // move back to previous move
    private void onBackMove(boolean selectInMoveCombo) {
        // realMovesIndex drops only when a half-move was actually undone, so at the start it stays
        // at 0.
        if(undoLastMove())
            realMovesIndex--;
        if (selectInMoveCombo)
            selectCurrentMove();
    }

    // move to beginning
    private void onBeginMove() {
        // realMovesIndex is left unchanged here; callers reset it themselves.
        while (movesIndex > 0)
            undoLastMove();
        if (repaintMoves)
            ctrls.getBoard().repaint();
    }

    // reverses moves
    private boolean undoLastMove() {
        if (movesIndex > 0) {
            movesIndex--;
            // The & 63 masks off the link and promotion bits, leaving a square from 0 to 63.
            int from = moves[2* movesIndex] & 63;
            int to = moves[2*movesIndex + 1] & 63;
            ChessBoard board = ctrls.getBoard();
            // Puts back the two square values saved in savedSquares when the move was played, so the
            // move must have gone forward through playNextMove first.
            board.doMove(to, savedSquares[2*movesIndex+1], from, savedSquares[2*movesIndex]);
            // A linked entry is undone together with the entry before it by a recursive call.
            if ((moves[2*movesIndex] & 1<<6) == 1<<6)
                undoLastMove();

            // The highlight goes back to the previous user step; when the entry before is linked,
            // the squares of its partner are used, the same squares playNextMove highlighted.
            if(movesIndex == 0) {
                board.setStartSquare(-1,-1);
            } else {
                // The squares are always set; the board frames them only while its Highlight
                // Last Move is on.
                int from1, to1;
                if ((moves[2* (movesIndex - 1)] & 1<<6) == 1<<6) {
                    from1 = moves[2* (movesIndex - 2)] & 63;
                    to1 = moves[2*(movesIndex-2) + 1] & 63;
                } else {
                    from1 = moves[2* (movesIndex - 1)] & 63;
                    to1 = moves[2*(movesIndex-1) + 1] & 63;
                }

                highlightMoves(board, from1, to1);
            }

            if (repaintMoves)
                board.repaint();
            
            return true;
        } else {
            return false;
        }
    }

    /**
     * Squares are numbered row by row, so square 28 gives column 28 % 8 = 4 and row 28 / 8 = 3.
     */
    private void highlightMoves(ChessBoard board, int from, int to) {
        int x1 = from % 8;
        int y1 = from / 8;
        int x2 = to % 8;
        int y2 = to / 8;
        board.setStartSquare(x1, y1);
        board.setEndSquare(x2, y2);
    }

    private boolean isOnLastMove() {
        // movesIndex counts half-moves and movesCount counts ints, hence the division by 2.
        return movesIndex >= movesCount / 2;
    }

    /**
     * Plays the next half-move and saves the old contents of both squares in savedSquares, so
     * undoLastMove can undo it.
     */
    private boolean playNextMove() {
        ChessBoard board = ctrls.getBoard();
        
        if(movesIndex < movesCount/2) {
            int from = moves[2*movesIndex] & 63;
            int to = moves[2*movesIndex+1] & 63;
            // Both squares are read before doMove changes them, so undo can write the old values
            // back.
            savedSquares[2*movesIndex] = board.getSquareValue(from);
            savedSquares[2*movesIndex + 1] = board.getSquareValue(to);
            
            // piece placed on the target square (changed on promotion)
            int placedPiece = savedSquares[2*movesIndex];
            // A non-zero promotion code in bits 7-9 replaces the moving piece. The new value is
            // picked from one of two sets by whether the saved value is below 12; for example code
            // 2 with a saved value of 14 places 16.
            if((moves[2*movesIndex] & 7<<7) == 1<<7) {
                placedPiece = savedSquares[2*movesIndex] < 12 ? 8 : 20;
            } else if((moves[2*movesIndex] & 7<<7) == 2<<7) {
                placedPiece = savedSquares[2*movesIndex] < 12 ? 4 : 16;
            } else if((moves[2*movesIndex] & 7<<7) == 3<<7) {
                placedPiece = savedSquares[2*movesIndex] < 12 ? 0 : 12;
            } else if((moves[2*movesIndex] & 7<<7) == 4<<7) {
                placedPiece = savedSquares[2*movesIndex] < 12 ? 10 : 22;
            }
            
            // The from square is given the value 24 and the target square the placed piece.
            board.doMove(from, 24, to, placedPiece);

            movesIndex++;
            // The index has already advanced, so this checks whether the next entry is linked to
            // the one just played and plays it at once.
            if(movesIndex < movesCount/2 && (moves[2*movesIndex] & 1 << 6) == 1 << 6)
                playNextMove();
            
            // The highlight runs after the recursive call, so for a linked pair the first entry's
            // squares are the ones left framed.
            highlightMoves(board, from, to);
            
            if (repaintMoves)
                board.repaint();
            // Reaching the end of a game flagged as changed clears the flag and strips a trailing
            // "*" from its entry in the games list.
            if (movesIndex >= movesCount/2 && pgnGames[selectedGame].isChanged()) {
                pgnGames[selectedGame].setChanged(false);
                String gameLine = ctrls.getGamesList().getItem(selectedGame);
                if (gameLine.endsWith("*")) {
                    ctrls.getGamesList().replaceItem(gameLine.substring(0, gameLine.length() - 1), selectedGame);
                    ctrls.selectGame(selectedGame);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    // move to last move
    private void onEndMove() {
        // Steps through onNextMove so that the comment of the final move is shown too.
        while(movesIndex < movesCount/2)
            onNextMove(false);

        selectCurrentMove();
    }

    // move to next move
    private void onNextMove(boolean selectInMoveCombo) {
        if(selectedGame < 0)
            return;
        if (playNextMove())
            realMovesIndex++;

        if (selectInMoveCombo)
            selectCurrentMove();
         
        showMoveComments();
    }
    
    private void showMoveComments() {
    	if (pgnGames != null && selectedGame >= 0 && selectedGame < pgnGames.length) {
	        // A variation at the next move takes precedence over the comment at the current one.
	        String comment = pgnGames[selectedGame].getCommentAtMove(realMovesIndex);
	        String variation = pgnGames[selectedGame].getVariationAtMove(realMovesIndex + 1);
	        if (comment == null) comment = "";
	        if (variation == null) variation = "";
	        if (variation.length() > 0)
	        	ctrls.getUpdateLabel().setText(variation); // possibly show variation
	        else
	        	ctrls.getUpdateLabel().setText(comment);
	        
    	}
    }

	private void downloadFile(int index) {
		// selectedFile is set before loading, so processPgnFile can compare it with displayingFile
		// to tell a new file from a reload.
		selectedFile = index;
		try {
			URL url = new URL(getDocumentBase(), filesToLoad[index]);
			fileLoader.setURLAndMethod(url, config.zipMethod);
            // Go on and read the file
			fileLoader.startThread(false);
			
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	private void doInitialDownload() {
		if (filesCount <= 0)
			return;
		fileLoader = new PgnFileLoader(this);
		downloadFile(0);
	}

    // called to reset the moves
    private void resetMoves() {
        // The board is rewound first, while moves and savedSquares still describe the old game.
        onBeginMove();
        ctrls.removeAllMoves();
        realMovesIndex = 0;
        movesCount = 0;
        
        if (displayingFile != selectedFile)
            iGameStates = null;
    }

	private void resetFlags() {
		// This must run before resetMoves, which zeroes realMovesIndex and movesCount.
		selectedMoveBeforeReload = realMovesIndex;
		selectedGameBeforeReload = selectedGame;

		if (isOnLastMove())
			selectedMoveBeforeReload = 9999;
	}	


	// downloads the current file again unless a download is already running
	public boolean onRefresh() {
		// A new load starts only when no load thread is running; the flag passed is the inverse of
		// config.reloadAlways.
		if (fileLoader.getLoadThread() == null) {
            fileLoader.startThread(!config.reloadAlways);
			return true;
		}
		return false;
	}

    // called when the game changes
    private void onSelectGame() {
        // Saves the current position of the outgoing game; the -2 set during a reload skips this.
        if(selectedGame >= 0 && selectedGame < iGameStates.length)
            iGameStates[selectedGame] = realMovesIndex;

        int newSelectedGame = ctrls.getGamesList().getSelectedIndex();
        // Picking the game that is already shown changes nothing, so its position is kept.
        if (selectedGame == newSelectedGame)
            return;
        selectedGame = newSelectedGame;

        showStatus("Game "+(newSelectedGame+1)+" Selected.");
        // Show game info to eventLabel
        ctrls.getEventLabel().setText( pgnGames[newSelectedGame].getGameDetails() );
        ctrls.removeAllMoves();
        processPgnGame(pgnGames[newSelectedGame]);
        ctrls.setGame(pgnGames[newSelectedGame]);
        ctrls.setWhiteTime(pgnGames[newSelectedGame].getWhiteClock());
        ctrls.setBlackTime(pgnGames[newSelectedGame].getBlackClock());
        // processPgnGame has rewound the board, so the step count restarts at 0 before moving to
        // the game's saved position.
        realMovesIndex = 0;

        goToPosition(iGameStates[selectedGame]);
    }

    private void onSelectFile() {
		downloadFile(ctrls.getFilesList().getSelectedIndex());
    }

    private void onSelectMove() {
        goToPosition(ctrls.getSelectedMove());
    }

    /**
     * Steps one move at a time toward targetMove and stops early when a step makes no progress,
     * for example at either end of the game.
     */
    private void goToPosition(int targetMove) {
        int previous = realMovesIndex;
        if(targetMove > realMovesIndex) {
            while(targetMove != realMovesIndex) {
                onNextMove(false);
                // If a step makes no progress, the loop stops instead of spinning.
                if(previous == realMovesIndex)
                    break;
                else
                    previous = realMovesIndex;
            }
        } else {
            while(targetMove != realMovesIndex) {
                onBackMove(false);
                if(previous == realMovesIndex)
                    break;
                else
                    previous = realMovesIndex;
            }
        }
        
        selectCurrentMove();
    }

	public void paint(Graphics g) {
		super.paint(g);
		ctrls.paint(g);
	}

	public void processPgnFile(String file) {
		if (file == null || file.length() == 0)
			return;
		// Rendering stays off while the games list is rebuilt and the position is replayed, so the
		// board repaints only once, in enableRendering.
		disableRendering();
        resetFlags();
		resetMoves();
        selectedGame = -2;
        
        PgnGame oldPgnGames[] = pgnGames;
        pgnGames = PgnUtils.parsePgnFile(file);
		int size = pgnGames.length;

        ctrls.getBoard().clearDynamicMenu();
        
		for (int i = 0; i < size; i++ ) {
            // A game at the same index whose old copy was unchanged, and whose move text has the
            // same length, is marked unchanged; its clock is carried over in either case.
            if (oldPgnGames != null && i < oldPgnGames.length && i < pgnGames.length
                    && oldPgnGames[i] != null && !oldPgnGames[i].isChanged()) {
                if (oldPgnGames[i].getMoves() != null && pgnGames[i].getMoves() != null &&
                        oldPgnGames[i].getMoves().length() == pgnGames[i].getMoves().length())
                    pgnGames[i].setChanged(false);
                pgnGames[i].setPreviousClock(oldPgnGames[i].getClock());
            }
			String item = invalidLic ? "Invalid License for " + startLoc : "" + (i + 1) + ". " + pgnGames[i].getGameScore();
            ctrls.getBoard().addToDynamicMenu(item, "G" + i, this);
			// Existing list entries are replaced only when their text differs, and surplus entries
			// are removed below.
			if (ctrls.getGamesList().getItemCount() > i) {
				if (!ctrls.getGamesList().getItem(i).equals(item))
					ctrls.getGamesList().replaceItem(item, i);
			} else
				ctrls.getGamesList().add(item );
           }
		while (size < ctrls.getGamesList().getItemCount())
			ctrls.getGamesList().remove(size);
		
		ctrls.getUpdateLabel().setText("");

        // Because resetMoves drops iGameStates when a different file is loading, this branch runs
        // only on a reload of the file already shown. The states array grows with zeros for newly
        // added games.
        if (preserveState && iGameStates != null) {
            int statesCount = iGameStates.length;
            if (size > statesCount) {
                int [] statesNew = new int[size];
                for (int i = 0; i < size; i++) {
                    statesNew[i] = (i < statesCount) ? iGameStates[i] : 0;
                }
                iGameStates = statesNew; 
            }
            if (selectedGameBeforeReload >= 0) {
                selectGame(selectedGameBeforeReload, false);

                // 9999 from resetFlags sends the reloaded game to its new last move; otherwise the
                // same move number is replayed.
                if (selectedMoveBeforeReload == 9999) {
                	onEndMove();
                } else {
                	goToPosition(selectedMoveBeforeReload);
                }
             } else {
            	 if (displayingFile != selectedFile) {
            		 selectGame(0, config.gotoEndOnFileLoad);
            	 }
             }
        } else {
            iGameStates = new int[size];
            for(int i=0; i<size; i++)
                iGameStates[i] = 0;
            if (displayingFile != selectedFile)
            	selectGame(0, config.gotoEndOnFileLoad);
        }

        // The file entries are added to the board's menu only when more than one file is
        // configured.
        if (filesCount > 1) {
            ctrls.getBoard().addToDynamicMenu("-", null, null);
            for (int i = 0; i<filesCount; i++)
                ctrls.getBoard().addToDynamicMenu( getFileDescription(i), "F" + i, this);
        }
        // Updated last, so all the checks above still see the previous file.
        displayingFile = selectedFile;
		enableRendering();
	}

	private void enableRendering() {
		repaintMoves = true;
		ctrls.getBoard().repaint();
		ctrls.getMovesList().repaint();
	}

	private void disableRendering() {
		repaintMoves = false;
	}
	
    private void selectGame(int gameNo, boolean gotoEnd)  {
        // The list is selected first because onSelectGame reads the selected index from it.
        ctrls.selectGame(gameNo);
        onSelectGame();
        if(gotoEnd)
        	onEndMove();        	
    }

	public void processPgnGame(PgnGame game) {
		GameParser gameParser = PgnUtils.parsePgnGame(game);
		// A null parser is reported with a status message and returns before the board is rewound
		// or the moves are replaced.
		if(gameParser == null) {
			showStatus(MSG_CONTAINS_VARIATIONS);
			return;
		}
		// The board is rewound before moves is overwritten, because undoing needs the old entries
		// and savedSquares.
		onBeginMove();
		movesCount = gameParser.getMiniSize();
		for (int i = 0; i < movesCount; i++)
			moves[i] = gameParser.getMiniMoveAt(i);
	}

	public void run() {
	    Thread.currentThread().setName("FileWatcher");
        int iRefreshErrors = 0;
		while(threadGoOn) {
			try {
                Thread.sleep(config.reloadTime);
				ctrls.getUpdateLabel().setText(MSG_REFRESHING);
				onRefresh();
                // stop listening after 10 refreshes without a modification date
                if (config.alwaysTryToRefresh || fileLoader.getLastModified() != 0) {
                    iRefreshErrors = 0;
                }
                else {
                    iRefreshErrors++;
                    System.out.print(" "+ iRefreshErrors);
                    if (iRefreshErrors >= 10) {
                        System.out.println("Stop listening...");
                        threadGoOn = false;
                    }
                }
                 
			} catch(Exception e) {
				e.printStackTrace(System.out);
			}
		}
        System.out.println("Out of Watcher...");
	}

	/**
	 * dPercent is a fraction, so 0.456 shows "45% downloaded." The board shows the progress itself
	 * only when selectedMoveBeforeReload is 0; otherwise the text goes to the update label.
	 */
	public void setBytesDownloaded(double dPercent) {
		try {
			if(dPercent < 0)
				return;
            showStatus(""+(int)(100*dPercent)+"% downloaded.");
            if(selectedMoveBeforeReload==0)
                ctrls.getBoard().setShowingPercent( dPercent );
            else
                ctrls.getUpdateLabel().setText(""+(int)(100*dPercent)+"% downloaded.");
		} catch (Exception e) {
            System.out.println("dPercent:"+dPercent );
		}
	}

	public void stop() {
		// Clearing the flag ends run's loop even if the thread is not stopped directly.
		threadGoOn = false;
		if(thisThread != null) {
			thisThread.stop();
			thisThread = null;
		}
		System.gc();
	}

	/**
	 * Calling paint directly skips AWT's default clearing of the background before painting.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == ctrls.getMovesList())
			onSelectMove();
		else if (evt.getSource() == ctrls.getFilesList())
			onSelectFile();
		else if (evt.getSource() == ctrls.getRefreshButton()) {
			System.gc();
			onRefresh();
		}
		else if (evt.getSource() == ctrls.getNextButton())
			onNextMove(true);
		else if (evt.getSource() == ctrls.getBackButton())
			onBackMove(true);
		else if (evt.getSource() == ctrls.getStartButton()) {
			// onBeginMove leaves realMovesIndex alone, so the start button resets it here.
			onBeginMove();
			realMovesIndex = 0;
			ctrls.selectMove(0, repaintMoves);
		}
		else if (evt.getSource() == ctrls.getEndButton())
			onEndMove();
        else if (evt.getSource() == ctrls.getSaveButton()) {
            try {
                URL url = new URL(getDocumentBase(), filesToLoad[selectedFile]);
                getAppletContext().showDocument(url, "_blank");
            } catch (Exception e) { System.out.println( e ); }
        }
        else if (evt.getSource() instanceof MenuItem) {
        	MenuItem mi = (MenuItem) evt.getSource();
        	// Menu item names are "F" or "G" followed by an index, as set in processPgnFile: the
        	// first character picks files or games and the rest is parsed as the index.
        	String cmdId = mi.getName();
        	char cmd = cmdId.charAt(0);
        	int itemNo = Integer.parseInt(cmdId.substring(1));
        	if (cmd == 'F') {
        		ctrls.getFilesList().select(itemNo);
        		onSelectFile();
        	} else if (cmd == 'G') {
        		selectGame(itemNo, config.gotoEndOnFileLoad);
        	}
        }
	}


	public void keyReleased(KeyEvent evt) {}
	public void keyPressed(KeyEvent evt) {
		switch(evt.getKeyCode()) {
			case KeyEvent.VK_LEFT : {
                // The modifiers are compared for equality, so only Ctrl alone, without other
                // modifiers, counts.
                if (evt.getModifiers() == InputEvent.CTRL_MASK) {
                    onBeginMove();
                    realMovesIndex = 0;
                    ctrls.selectMove(0, repaintMoves);

                } else
                    onBackMove(true);
				break;
			}
			case KeyEvent.VK_RIGHT : {
                if (evt.getModifiers() == InputEvent.CTRL_MASK)
                    onEndMove();
                else
                    onNextMove(true);
				break;
			}
			case KeyEvent.VK_F12 : {
				ctrls.getUpdateLabel().setText("");
				break;
			}
			case KeyEvent.VK_DOWN : {
                if (evt.getModifiers() == InputEvent.CTRL_MASK) {
                    if (selectedFile < ctrls.getFilesList().getItemCount() -1) {
                        ctrls.getFilesList().select(1 + selectedFile);
                        onSelectFile();
                    }
                } else {
                    // With no game selected, down arrow picks the first game; otherwise it moves
                    // down one game until the last.
                    if (selectedGame < 0) {
                        selectGame(0, false);
                    } else
                    if (selectedGame < ctrls.getGamesList().getItemCount() -1) {
                        selectGame(1 + selectedGame, false);
                    }
                }
				break;
            }
            case KeyEvent.VK_UP : {
                if (evt.getModifiers() == InputEvent.CTRL_MASK) {
                    if (selectedFile > 0) {
                        ctrls.getFilesList().select(selectedFile - 1);
                        onSelectFile();
                    }
                } else {
                    if (selectedGame > 0) {
                        selectGame(selectedGame-1, false);
                    }
                }
				break;
            }
		}
		// Every key press is consumed, including keys that have no case above.
		evt.consume();
	}
	public void keyTyped(KeyEvent evt) {}

	public void setThreadGoOn(boolean threadGoOn) {
		this.threadGoOn = threadGoOn;
	}
	public boolean getAlwaysTryToRefresh() {
		return config.alwaysTryToRefresh;
	}
    public void itemStateChanged(ItemEvent ie) {
        if (ie.getSource() == ctrls.getGamesList())
            onSelectGame();
		else if (ie.getSource() == ctrls.getMovesList())
			onSelectMove();
        else if (ie.getSource() == ctrls.getFilesList())
    		onSelectFile();
    }
    /**
     * All images are registered with tracker ID 0 and the call blocks until they finish loading;
     * if interrupted, the array is returned as far as it got.
     */
    public Image[] loadImages(String[] names) {
        Image images[] = new Image[names.length];
        MediaTracker tracker = new MediaTracker(this);

        for (int i = 0; i < names.length; i++) {
            images[i] = getImage(names[i]);
            tracker.addImage(images[i], 0);
        }
        try {
            tracker.waitForID(0);
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }
        return images;
    }
}
