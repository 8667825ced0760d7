package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Font;

import unnamed.Actor;
import unnamed.BitmapLabel;
import unnamed.Button;
import unnamed.EngineCanvas;
import unnamed.Keys;
import unnamed.SceneDirector;
import unnamed.Screen;
import unnamed.ScrollPane;
import unnamed.Sprite;
import unnamed.TextBlock;

public final class AboutScreen extends Screen {
	
	public AboutScreen() {
		// background & header
		GameHelper.buildStage( this, EngineCanvas.width );
		BitmapLabel menuTitle = BitmapLabel.create( "About the game", "menu_big.fnt" );
		menuTitle.setPosition( EngineCanvas.width / 2, EngineCanvas.height - EngineCanvas.height / 20 );
		menuTitle.setAnchor( 50, 100 );
		add( menuTitle );
		
		// scroller with about info
		final int headerHeight = menuTitle.position.y - menuTitle.height;
		final int edgingHeight = Sprite.get( "edging.png" ).height;
		// This simplifies to headerHeight - edgingHeight - 10. It is the space between the bottom
		// edging and the title, minus a 10 px margin.
		final int visibleHeight = EngineCanvas.height - edgingHeight - 10 - ( EngineCanvas.height - headerHeight );
		final ScrollPane tangram = new ScrollPane( EngineCanvas.width - 10, visibleHeight, false, null );
		tangram.horizontal = false;
		tangram.vertical = true;
		
		final String aboutMsg = "Get The Cookies\nversion " + EngineCanvas.version + "\nSample Games © 2013";
		final TextBlock content = TextBlock.create( aboutMsg, Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM ) );
		content.color = 0xff000000;
		content.align = 1;
		content.setWrap( false );
		content.setAnchor( 50, 100 );
		content.setMaxWidth( EngineCanvas.width - 10 );
		
		// Text that fits is centered vertically in the pane. Taller text is anchored at its bottom
		// edge to the pane top, and the pane scrolls through it.
		if( visibleHeight > content.height ) {
			content.setAnchor( 50, 50 );
			content.setPosition( EngineCanvas.width / 2, tangram.height / 2 );
		} else { 
			content.setAnchor( 50, 100 );
			content.setPosition( EngineCanvas.width / 2, tangram.height );
		}
		tangram.add( content );
		// The scroll extent comes from the measured text, so it must be set after setMaxWidth and
		// the positioning above.
		tangram.contentSize.set( content.width, content.height );
		
		tangram.position.y = edgingHeight;
		add( tangram );
		
		// back button
		Button back = Button.create( Sprite.get( "back_button.png" ), Sprite.get( "back_button.png" ), Sprite.get( "back_button.png" ), this );
		back.setAnchor( 0, 0 );
		back.setPosition( 5, 5 );
		// -99 marks the back button and is matched in onClick.
		back.tag = -99;
		add( back );
		
		Localization.translateScreen( this, false );
	}
	
	// -Event dispatching------------------------------------------------------------------------------
	
	public final boolean onKeyPressed(int keycode) {
		// BACK, the right soft key and CLEAR all leave the screen.
		if( keycode == Keys.BACK || keycode == Keys.SOFT_RIGHT || keycode == Keys.CLEAR ) {
			SceneDirector.getInstance().back();
			return true;
		}
		return super.onKeyPressed(keycode);
	}

	/**
	 * Only the back button reports clicks here. Any other actor tag is ignored.
	 */
	public final void onClick(Actor pool) {
		if( pool.tag == -99 ) {
			SceneDirector.getInstance().back();
		}
	}
	
}
