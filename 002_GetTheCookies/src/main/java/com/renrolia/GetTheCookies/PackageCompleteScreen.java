package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Font;

import unnamed.Action;
import unnamed.AnimateAction;
import unnamed.AtlasLoader;
import unnamed.BitmapLabel;
import unnamed.DelayAction;
import unnamed.EngineCanvas;
import unnamed.FrameSequence;
import unnamed.InstantAction;
import unnamed.PointerEvent;
import unnamed.RepeatAction;
import unnamed.SceneDirector;
import unnamed.Screen;
import unnamed.SequenceAction;
import unnamed.Sprite;
import unnamed.TextBlock;

public final class PackageCompleteScreen extends Screen {
	
	/**
	 * These are static and describe the package just finished. Each package holds 12 levels, so
	 * stepCount 2 gives levels 12 to 23.
	 */
	static int levelStart, levelEnd;
	private int starsCollected = 0;
	
	public PackageCompleteScreen() {
		GameHelper.cleanupScreen( this );
		// stepCount is 1-based. A value of 0 or less would make the stars index negative.
		levelStart = ( GameHelper.stepCount - 1 ) * 12; 
		levelEnd = levelStart + 12;
		
		for ( int i = levelStart; i < levelEnd; ++i ) {
			starsCollected += GameHelper.stars[ i ];
		}
		AtlasLoader.getInstance().load( "pkgCompleteAtlas.xml" );
		GameHelper.buildStage( this, EngineCanvas.width );
		BitmapLabel menuTitle = BitmapLabel.create( "Package completed!", "menu_big.fnt" );
		menuTitle.setPosition( EngineCanvas.width / 2, EngineCanvas.height - EngineCanvas.height / 20 );
		menuTitle.setAnchor( 50, 100 );
		add( menuTitle );
		
		// desc text
    	String unlockMessage;
		// At 24 or more stars the next package opens and stepCount advances. With fewer stars,
		// unlockedLevel is lowered by one, keeping the player inside this package.
		if ( starsCollected >= 24 ) {
		    unlockMessage = Localization.translate( "Congratulations you unlocked a new package!", false );
		    GameHelper.stepCount++;
		} else {
		    unlockMessage = Localization.translate( "To unlock the next package you need to collect at least 24 stars in this package!", false );
		    GameHelper.unlockedLevel--;
		}
		TextBlock progress = TextBlock.create( unlockMessage, Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );
		
		progress.color = -1;
		progress.setWrap( true );
		progress.setAnchor( 50, 100 );
		progress.align = 1;
		progress.setPosition( EngineCanvas.width / 2, menuTitle.position.y - menuTitle.height - 30 );
		// Higher numbers draw above lower ones. The tail (1) sits between the pillow (0) and the
		// dog (2).
		add( progress, 100 );
		
		Sprite packageCompleteDog = Sprite.create( "package_complete_dog.png" );
		packageCompleteDog.setAnchor( 50, 0 );
		packageCompleteDog.setPosition( EngineCanvas.width / 2, 0 );
		add( packageCompleteDog, 2 );
		
		Sprite dogTail = Sprite.create( "package_complete_tail1.png" );
		dogTail.setAnchor( 50, 0 );
		dogTail.setPosition( EngineCanvas.width / 2, 0 );
		add( dogTail, 1 );
		
		FrameSequence tailSprites = FrameSequence.create( new String[] {
				"package_complete_tail2.png",
				"package_complete_tail3.png", 
				"package_complete_tail2.png" }, 150 );
		AnimateAction animation = AnimateAction.create( tailSprites, true );
		RepeatAction action = RepeatAction.create( animation );
		dogTail.runAction( action );
		
		Sprite dogPillow = Sprite.create( "package_complete_pillow.png" );
		dogPillow.setAnchor( 50, 0 );
		dogPillow.setPosition( EngineCanvas.width / 2, 0 );
		add( dogPillow, 0 );
		
		String touchMsg = "Click to continue";
		if( EngineCanvas.touchSupported ) {
			touchMsg = "Touch to continue";
		}
		TextBlock touchText = TextBlock.create( touchMsg );
		touchText.color = -1;
		touchText.setAnchor( 50, 0 );
		touchText.setPosition( EngineCanvas.width / 2, 0 );
		add( touchText, 5 );

		Action seq[] = {
			DelayAction.create( 500 ),
			InstantAction.create( GameHelper.toggleVisibilityAction )
		};
		action = RepeatAction.create( SequenceAction.create( seq ) );
		touchText.runAction( action );
		
		Localization.translateScreen( this, false );
	}
	
	// -Event dispatching------------------------------------------------------------------------------
	
	public final boolean onKeyPressed(int keycode) {
		// This test uses > 24 while the unlock test uses >= 24. Exactly 24 stars unlocks the
		// package but still goes to LevelSelectScreen.
		if( starsCollected > 24 ) {
			SceneDirector.getInstance().replace( new PackageSelectScreen() );
		} else {
			SceneDirector.getInstance().replace( new LevelSelectScreen() );
		}
		return super.onKeyPressed(keycode);
	}
	
	/**
	 * Consuming the press here means the navigation happens on release.
	 */
	public final boolean onPointerPressed(PointerEvent pointerEvent) {
		return true;
	}
	
	public final void onPointerReleased(PointerEvent pointerEvent) {
		if( starsCollected > 24 ) {
			SceneDirector.getInstance().replace( new PackageSelectScreen() );
		} else {
			SceneDirector.getInstance().replace( new LevelSelectScreen() );
		}
	}
	
}
