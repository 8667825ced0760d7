/*
 * Builds the package selection menu: a horizontally paged scroller with one page per package, each
 * page showing its unlocked-level count, star total, name, arrows and, for locked packages, a
 * blinking lock. Progress comes from GameHelper's levelsUnlocked, starStates and currentWorld,
 * with 12 levels per package. Layout offsets are picked by exact screen resolution, or on tablets
 * by the package image size. Cloud sprites loop across the scroller; CloudAnimListener and
 * CloudResetTask read the scroller and cloudTween fields, which are assigned before any cloud
 * action is started. The back key and back button return to the start screen, and onPageSelected
 * opens level selection for an unlocked package.
 */
package com.renrolia.GetTheCookies;

import unnamed.TimedAction;
import unnamed.Node;
import unnamed.ImageCache;
import unnamed.BitmapLabel;
import unnamed.ToggleItem;
import unnamed.ArgCallAction;
import unnamed.DelayAction;
import unnamed.Game;
import unnamed.CallAction;
import unnamed.KeyInput;
import unnamed.MoveByAction;
import unnamed.MoveToAction;
import unnamed.PageListener;
import unnamed.Point;
import unnamed.ForeverAction;
import unnamed.Director;
import unnamed.Layer;
import unnamed.ScrollView;
import unnamed.SequenceAction;
import unnamed.Sprite;
import unnamed.InvokeAction;

public final class PackageSelectScreen extends Layer implements PageListener {
	
	/**
	 * Holds the package pages and clouds; CloudAnimListener and CloudResetTask read its
	 * contentSize.x to place and time the clouds.
	 */
	ScrollView scroller;
	/**
	 * Tween of the second cloud, whose first pass starts half way across the content;
	 * CloudAnimListener later gives it the full-width duration. It stays null when clouds are
	 * skipped.
	 */
	MoveToAction cloudTween;
	
	public PackageSelectScreen() {
		ImageCache.getInstance().load( "packagesAtlas.xml" );
		// Its length sets the page count and the number of pages built below.
		final String packageNames[] = {
			"Breakfast", "Lunch", "Dinner"
		};
		
		// The same image is used for all three states of the button, and this layer is passed so
		// activation reaches onItemActivated.
		ToggleItem back = ToggleItem.create( Sprite.loadSprite( "back_button.png" ), Sprite.loadSprite( "back_button.png" ), Sprite.loadSprite( "back_button.png" ), this );
		back.setAnchorPoint( 0, 0 );
		back.setPosition( 5, 5 );
		// onItemActivated recognizes the back button by this tag.
		back.tag = -99;
		addChildWithZOrder( back, 2 );

		// scroller with one page per package
		final int visibleHeight = Game.screenHeight;
		// This layer is the PageListener, so page selection comes back to onPageSelected.
		scroller = new ScrollView( Game.screenWidth, visibleHeight, true, this );
		
		// On short screens the page indicator sits 5 px above the bottom edge.
		if (Game.screenHeight < 400) {
			scroller.indicatorPos.y = Game.screenHeight - 5;
		}

		// we add the scroller element to the layout
		scroller.pageCount = packageNames.length;
		// One screen width per page, e.g. 3 pages on a 240-wide screen give 720, the distance the
		// clouds travel.
		scroller.contentSize.set( Game.screenWidth * scroller.pageCount, Game.screenHeight );
		addChild( scroller );

		for (int i = 0; i < packageNames.length; ++i) {
			// Image names use the 1-based package number: package1.png, package2.png and so on.
			final Sprite pkg = Sprite.loadCached( "package" + (i + 1) + ".png" );
			// Centers package i on page i: on a 240x320 screen package 1 sits at x 360, y 160.
			pkg.setPosition( Game.screenWidth * i + Game.screenWidth / 2, Game.screenHeight / 2 );

			scroller.addChildWithTag( pkg, 3, i );
			
			// The layered dog animation is only added on screens at least 200 px tall.
			if (Game.screenHeight >= 200) {
				// package animation
				Sprite dog = Sprite.loadCached( "dog_anim_bottom2.png" );
				dog.ignoreAnchor = true;
				dog.setAnchorPoint( 100, 0 );
				dog.setPosition( Game.screenWidth, 0 );
				pkg.addChild( dog );
				 
				dog = Sprite.loadCached( "dog_anim_top.png" );
				dog.ignoreAnchor = true;
				dog.setAnchorPoint( 100, 0 );
				dog.setPosition( Game.screenWidth, 0 );
				pkg.addChild( dog );
				  
				// The middle layer moves 2 px along y over 500 ms, waits 200 ms, then moves back,
				// forever, so the motion never accumulates.
				MoveByAction tween = MoveByAction.create( Point.create( 0, 2 ), 500 );
				TimedAction seq[] = {
				  tween,
				  DelayAction.create( 200 ),
				  tween.reverse()
				};
				
				ForeverAction animation = ForeverAction.create( SequenceAction.create( seq ) );		
				dog.addAction( animation );
				
				dog = Sprite.loadCached( "dog_anim_bottom.png" );
				dog.ignoreAnchor = true;
				dog.setAnchorPoint( 100, 0 );
				dog.setPosition( Game.screenWidth, 0 );
				pkg.addChild( dog );
			}

			// This counts the levels unlocked in package i, clamped to 0..12. With levelsUnlocked
			// 17, package 0 gives 12, package 1 gives 5 and package 2 gives 0.
			final int pkgLevels = i * 12 < GameHelper.levelsUnlocked ? 
					GameHelper.levelsUnlocked - i * 12 >= 12 ? 12 : GameHelper.levelsUnlocked - i * 12 < 0 ? 0 : GameHelper.levelsUnlocked - i * 12 : 0;
			BitmapLabel description  = BitmapLabel.create(  
					Localizer.formatMessage(  
						"Levels {}/12",  
						new String[] {  
							"" + pkgLevels, 
						} 
					),
					"menu_big.fnt"
			);
			
			description.ignoreAnchor = true;
			int titleOffset = 0;
			int offset = 0;
			// Base gap between the labels, with integer division: a label height of 20 gives 20 /
			// 6 * 12 = 36.
			offset += description.height / 6 * 12;
			
			Game.log( "" + Game.screenWidth + " " + Game.screenHeight );
			// Phone layouts are matched by exact resolution; a size not listed keeps the base gap
			// and a titleOffset of 0.
			if( !Game.tabletMode ) {
				if( ( Game.screenWidth == 320 && Game.screenHeight == 480 ) ||
					( Game.screenWidth == 240 && ( Game.screenHeight == 378 || Game.screenHeight == 379 ) ) ) {
					titleOffset += description.height;
					offset += description.height / 4;
				} else if( ( Game.screenWidth == 480 && Game.screenHeight == 800 ) ||
							( Game.screenWidth == 360 && Game.screenHeight == 640 ) ) {
					titleOffset += description.height << 1;
					offset += description.height >> 1;
				} else if( Game.screenWidth == 240 && Game.screenHeight == 400 ) {
					titleOffset += description.height;
					offset += description.height >> 2;
				} else if( ( Game.screenWidth == 640 && Game.screenHeight == 480 ) ||
							( Game.screenWidth == 480 && Game.screenHeight == 320 ) ) {
					titleOffset += description.height >> 1;
					offset += description.height >> 1;
				} else if( ( Game.screenWidth == 320 && Game.screenHeight == 240 ) ||
							( Game.screenWidth == 352 && Game.screenHeight == 416 ) ) {
					titleOffset += description.height >> 1;
					offset += description.height;
				} else if( Game.screenWidth == 240 && 
							( Game.screenHeight >= 297 && Game.screenHeight <= 300 ) ) {
					offset += description.height / 6;
				} else if( Game.screenWidth == 320 && Game.screenHeight == 216 ) {
					titleOffset += description.height;
					offset += description.height;
				} else if( ( Game.screenWidth == 176 && Game.screenHeight == 220 ) ||
							( ( Game.screenWidth == 240 && Game.screenHeight >= 302 && Game.screenHeight <= 307 ) ) ) {
					titleOffset += description.height >> 1;
				} else if( ( Game.screenWidth == 176 && 
							 ( Game.screenHeight >= 203 && Game.screenHeight <= 208 ) ) ) {
					titleOffset += description.height >> 3;
					// The only branch that shrinks the gap: with height 20 it loses 5 + 4 = 9.
					offset -= ( description.height >> 2 ) + 4;
				} else if( Game.screenWidth == 400 && Game.screenHeight == 216 ) {
					titleOffset += description.height;
					offset += description.height >> 1;
				} else if( Game.screenWidth == 240 && Game.screenHeight == 260 ) {
					titleOffset += description.height >> 1;
				}
			} else {
				// tablet layouts are matched by the package image size
				if( pkg.width == 800 && pkg.height == 1280 ) {
					titleOffset += description.height << 1;
					offset += description.height;
				} else if( pkg.width == 480 && pkg.height == 800 ) {
	    			titleOffset += description.height << 1;
	    			offset += description.height >> 1;
				} else if( pkg.width == 320 && pkg.height == 480 ) {
	    			titleOffset += description.height;
				}
			}
			
			// Centers the level label on the package at a third of its height plus titleOffset: a
			// 240x320 package with titleOffset 0 gives x 120, y 106.
			description.setPosition( pkg.width / 2, ( pkg.height / 6 << 1 ) + titleOffset );
			pkg.addChildWithZOrder( description, 7 );
			
			BitmapLabel subTitle = BitmapLabel.create( packageNames[ i ], "menu_big.fnt" );
			subTitle.ignoreAnchor = true;
			// The name label sits offset along y from the level label.
			subTitle.setPosition( description.position.x, description.position.y + offset );
			pkg.addChildWithZOrder( subTitle, 6 );
			
			Sprite star = Sprite.loadSprite( "stardog.png" );
			Sprite leftArrow = Sprite.loadSprite( "arrowl.png" );
			// Both arrows use the left arrow image; flipped makes this one the right arrow.
			Sprite rightArrow = Sprite.loadSprite( "arrowl.png" );
			rightArrow.flipped = true;
			star.ignoreAnchor = true;
			// Star and count sit offset along y on the opposite side of the level label from the
			// name, the star left of center.
			star.setPosition( description.position.x - star.width, description.position.y - offset );
			
			final int pkgStars = getPackageStars( i );
			BitmapLabel starCount = BitmapLabel.create(  
					Localizer.formatMessage(  
						"{}/36",  
						new String[] {  
							pkgStars + "",  
						} 
					),
					"menu_big.fnt"
			);
			
			// Anchor x 0 makes the count start 2 px after the star.
			starCount.anchor.x = 0;
			starCount.ignoreAnchor = true;
			starCount.setPosition( star.position.x + star.width + 2, description.position.y - offset );
			
			// Arrows go at a quarter and three quarters of the screen width, a quarter of the
			// arrow height from the page indicator's y.
			leftArrow.setPosition( Point.create( Game.screenWidth >> 2, scroller.indicatorPos.y - ( rightArrow.height >> 2 ) ) );
			rightArrow.setPosition( Point.create( ( Game.screenWidth >> 1 ) + ( Game.screenWidth >> 2 ), scroller.indicatorPos.y - ( rightArrow.height >> 2 ) ) );
			pkg.addChildWithZOrder( starCount, 8 );
			pkg.addChildWithZOrder( star, 9 );
			addChildWithZOrder( leftArrow, 9 );
			addChildWithZOrder( rightArrow, 9 );
			
			// Package 0 never gets a lock; package i is locked while levelsUnlocked is at most
			// 12*i, so levelsUnlocked 12 locks packages 1 and 2.
			if(i > 0) {
				if( GameHelper.levelsUnlocked <= i * 12 ) {
					Sprite lock = Sprite.loadCached( "pkg_locked.png" );
					lock.ignoreAnchor = true;
					lock.setPosition( pkg.width / 6 * 5, subTitle.position.y + offset );
					pkg.addChildWithZOrder( lock, 5 );
					
					// Every 500 ms the lock runs GameHelper.blinkAction, forever.
					TimedAction seq[] = {
							DelayAction.create( 500 ),
							CallAction.create( GameHelper.blinkAction )
					};
					ForeverAction action = ForeverAction.create( SequenceAction.create( seq ) );
					lock.addAction( action );
				}
			}
		}
		
		// This must run after contentSize is set.
		if( ( GameHelper.currentWorld - 1 ) * 12 <= GameHelper.levelsUnlocked ) {
			// Skipped when the current world's package is not yet open, leaving the scroller on
			// its starting page.
			scroller.scrollToPage( GameHelper.currentWorld );
		}

		// Clouds support
		if( ( Game.screenWidth != 480 || Game.screenHeight != 320 ) ) {
			// Skip screen if it's too small.
			if( Game.screenHeight >= 220 ) {
				// Clouds are skipped on 480x320 and below 220 px tall; screens under 260 px get
				// two clouds instead of three.
				Sprite cloud1 = Sprite.loadCached( "cloud2.png" );
				cloud1.setPosition( 0, Game.screenHeight - cloud1.height );
				cloud1.setAnchorPoint( 0, 50 );
				Sprite cloudCopy = Sprite.loadCached( "cloud2.png" );
				// The copy starts half way across the content, one cloud height from the first
				// cloud's y less 2 px.
				cloudCopy.setPosition( ( scroller.contentSize.x / 2 ) , cloud1.position.y - cloudCopy.height + 2 );
				cloudCopy.setAnchorPoint( 0, 50 );
				cloudCopy.tag = 2;
				
				// Travel time is 105 ms per content pixel: 720 px of content gives 75600 ms.
				MoveToAction tween1 = MoveToAction.create( Point.create( ( scroller.contentSize.x ), cloud1.position.y ), ( scroller.contentSize.x ) * 105 );
				// One listener serves both clouds and tells them apart by the copy's tag 2.
				CloudAnimListener cloudListener = new CloudAnimListener( this );
				// Half the distance gets half the time, e.g. 37800 ms for 720 px, until
				// CloudAnimListener sets the full 75600 ms.
				cloudTween = MoveToAction.create( Point.create( ( scroller.contentSize.x ), cloudCopy.position.y ), ( scroller.contentSize.x / 2 ) * 105 );
				// Each loop moves the cloud to the content end, waits 2 s, then the listener sets
				// its x to minus its width.
				TimedAction seq[] = {
				  tween1,
				  DelayAction.create( 2000 ),
				  ArgCallAction.create( cloudListener, cloud1 )
				};

				ForeverAction animation = ForeverAction.create( SequenceAction.create( seq ) );		
				cloud1.addAction( animation );

				seq = new TimedAction[] { 
				  cloudTween,
				  DelayAction.create( 2000 ),
				  ArgCallAction.create( cloudListener, cloudCopy )
				};
				animation = ForeverAction.create( SequenceAction.create( seq ) );		
				cloudCopy.addAction( animation );

				// Don't draw the third cloud in small resolution screen devices.
				if( Game.screenHeight >= 260 ) {
					Sprite cloud2 = Sprite.loadCached( "cloud1.png" );
					// The third cloud goes the other way, from the content end less the first
					// cloud's width to x 0 at 110 ms per pixel; CloudResetTask then puts it past
					// the content end.
					cloud2.setPosition( ( scroller.contentSize.x ) - cloud1.width, cloudCopy.position.y - cloud2.height );
					cloud2.setAnchorPoint( 100, 50 );
					tween1 = MoveToAction.create( Point.create( 0, cloud2.position.y ), ( scroller.contentSize.x ) * 110 );
					CloudResetTask cloudResetTask = new CloudResetTask( this, cloud2 );
					seq = new TimedAction[] { 
							tween1,
							DelayAction.create( 2000 ),
							InvokeAction.create( cloudResetTask )
					};
					animation = ForeverAction.create( SequenceAction.create( seq ) );		
					cloud2.addAction( animation );

					scroller.addChildWithZOrder( cloud2, 10 );
				}

				// Clouds are children of the scroller, so their x range matches contentSize.
				scroller.addChildWithZOrder( cloud1, 10 );
				scroller.addChildWithZOrder( cloudCopy, 10 );
			}
		}
		
		Localizer.localizeTree( this, false );
		
	}
	
	/**
	 * Sums the 12 star states of package pkg; package 1 covers indices 23 down to 12. The label
	 * shows the total out of 36.
	 */
	private static int getPackageStars(final int pkg) {
		int stars = 0;
		// The test compares before decrementing, so the body sees 12*pkg+11 first and 12*pkg last.
		for(int i = 12 * pkg + 12, limit = 12 * pkg; i --!= limit; ) {
			stars += GameHelper.starStates[i];
		}
		return stars;
	}
	
	// -Event dispatching------------------------------------------------------------------------------
	
	public final boolean onKeyReleased(int keycode) {
		// Back returns to the start screen; other keys go to Layer's handling.
		if (keycode == KeyInput.BACK) {
			GameHelper.openStartScreen();
			return true;
		}

		return super.onKeyReleased(keycode);
	}

	public final void onItemActivated(Node item) {
		// Only the back button is handled here; packages open through onPageSelected.
		if( item.tag == -99 ) {
			GameHelper.openStartScreen();
		}
	}
	
	public final void onPageSelected(final int page) {
		// Pages are 1-based here, the same as currentWorld. Page p opens once level (p-1)*12 has been
		// unlocked.
		if ( ( page - 1 ) * 12 < GameHelper.levelsUnlocked ) {
			// Set before the level screen is constructed.
			GameHelper.currentWorld = page;
	    	Director.getInstance().replaceScene( new LevelSelectScreen() );
		} else {
			System.out.println("not unlocked yet");
		}
	}
	
}
