package com.renrolia.GetTheCookies;

import unnamed.Action;
import unnamed.Actor;
import unnamed.AtlasLoader;
import unnamed.BitmapLabel;
import unnamed.Button;
import unnamed.CallbackAction;
import unnamed.DelayAction;
import unnamed.EngineCanvas;
import unnamed.InstantAction;
import unnamed.Keys;
import unnamed.MoveByAction;
import unnamed.MoveToAction;
import unnamed.PageListener;
import unnamed.Point;
import unnamed.RepeatAction;
import unnamed.SceneDirector;
import unnamed.Screen;
import unnamed.ScrollPane;
import unnamed.SequenceAction;
import unnamed.Sprite;
import unnamed.TaskAction;

public final class PackageSelectScreen extends Screen implements PageListener {
	
	ScrollPane scroller;
	MoveToAction cloudTween;
	
	public PackageSelectScreen() {
		AtlasLoader.getInstance().load( "packagesAtlas.xml" );
		final String packageNames[] = {
			"Breakfast", "Lunch", "Dinner"
		};
		
		Button back = Button.create( Sprite.get( "back_button.png" ), Sprite.get( "back_button.png" ), Sprite.get( "back_button.png" ), this );
		back.setAnchor( 0, 0 );
		back.setPosition( 5, 5 );
		back.tag = -99;
		add( back, 2 );

		// scroller with one page per package
		final int visibleHeight = EngineCanvas.height;
		scroller = new ScrollPane( EngineCanvas.width, visibleHeight, true, this );
		
		// On short screens the visible height is trimmed by 5 px.
		if (EngineCanvas.height < 400) {
			scroller.viewSize.y = EngineCanvas.height - 5;
		}

		// we add the scroller element to the layout
		scroller.pageCount = packageNames.length;
		// Each package takes one full page horizontally. With 3 pages on a 240 px wide screen, the
		// content is 720 px wide.
		scroller.contentSize.set( EngineCanvas.width * scroller.pageCount, EngineCanvas.height );
		add( scroller );

		for (int i = 0; i < packageNames.length; ++i) {
			final Sprite pkg = Sprite.create( "package" + (i + 1) + ".png" );
			pkg.setPosition( EngineCanvas.width * i + EngineCanvas.width / 2, EngineCanvas.height / 2 );

			// The third argument places the sprite on page i.
			scroller.add( pkg, 3, i );
			
			if (EngineCanvas.height >= 200) {
				// package animation
				Sprite dog = Sprite.create( "dog_anim_bottom2.png" );
				dog.relative = true;
				dog.setAnchor( 100, 0 );
				dog.setPosition( EngineCanvas.width, 0 );
				pkg.add( dog );
				 
				dog = Sprite.create( "dog_anim_top.png" );
				dog.relative = true;
				dog.setAnchor( 100, 0 );
				dog.setPosition( EngineCanvas.width, 0 );
				pkg.add( dog );
				  
				// The top dog sprite bobs 2 px down over 500 ms, pauses 200 ms, then reverses.
				MoveByAction tween = MoveByAction.create( Point.of( 0, 2 ), 500 );
				Action seq[] = {
				  tween,
				  DelayAction.create( 200 ),
				  tween.reverse()
				};
				
				RepeatAction animation = RepeatAction.create( SequenceAction.create( seq ) );		
				dog.runAction( animation );
				
				dog = Sprite.create( "dog_anim_bottom.png" );
				dog.relative = true;
				dog.setAnchor( 100, 0 );
				dog.setPosition( EngineCanvas.width, 0 );
				pkg.add( dog );
			}

			// This counts the levels unlocked in package i, clamped to 0..12. With unlockedLevel
			// 17, package 0 gives 12, package 1 gives 5 and package 2 gives 0.
			final int pkgLevels = i * 12 < GameHelper.unlockedLevel ? 
					GameHelper.unlockedLevel - i * 12 >= 12 ? 12 : GameHelper.unlockedLevel - i * 12 < 0 ? 0 : GameHelper.unlockedLevel - i * 12 : 0;
			BitmapLabel description  = BitmapLabel.create(  
					Localization.translate(  
						"Levels {}/12",  
						new String[] {  
							"" + pkgLevels, 
						} 
					),
					"menu_big.fnt"
			);
			
			description.relative = true;
			int titleOffset = 0;
			int offset = 0;
			// This is integer division: with a height of 20, 20/6 is 3, and 3*12 gives 36, not 40.
			offset += description.height / 6 * 12;
			
			EngineCanvas.log( "" + EngineCanvas.width + " " + EngineCanvas.height );
			// Extra spacing is tuned for exact screen sizes. Any size not listed keeps only the
			// base offset.
			if( !EngineCanvas.tabletMode ) {
				if( ( EngineCanvas.width == 320 && EngineCanvas.height == 480 ) ||
					( EngineCanvas.width == 240 && ( EngineCanvas.height == 378 || EngineCanvas.height == 379 ) ) ) {
					titleOffset += description.height;
					offset += description.height / 4;
				} else if( ( EngineCanvas.width == 480 && EngineCanvas.height == 800 ) ||
							( EngineCanvas.width == 360 && EngineCanvas.height == 640 ) ) {
					titleOffset += description.height << 1;
					offset += description.height >> 1;
				} else if( EngineCanvas.width == 240 && EngineCanvas.height == 400 ) {
					titleOffset += description.height;
					offset += description.height >> 2;
				} else if( ( EngineCanvas.width == 640 && EngineCanvas.height == 480 ) ||
							( EngineCanvas.width == 480 && EngineCanvas.height == 320 ) ) {
					titleOffset += description.height >> 1;
					offset += description.height >> 1;
				} else if( ( EngineCanvas.width == 320 && EngineCanvas.height == 240 ) ||
							( EngineCanvas.width == 352 && EngineCanvas.height == 416 ) ) {
					titleOffset += description.height >> 1;
					offset += description.height;
				} else if( EngineCanvas.width == 240 && 
							( EngineCanvas.height >= 297 && EngineCanvas.height <= 300 ) ) {
					offset += description.height / 6;
				} else if( EngineCanvas.width == 320 && EngineCanvas.height == 216 ) {
					titleOffset += description.height;
					offset += description.height;
				} else if( ( EngineCanvas.width == 176 && EngineCanvas.height == 220 ) ||
							( ( EngineCanvas.width == 240 && EngineCanvas.height >= 302 && EngineCanvas.height <= 307 ) ) ) {
					titleOffset += description.height >> 1;
				} else if( ( EngineCanvas.width == 176 && 
							 ( EngineCanvas.height >= 203 && EngineCanvas.height <= 208 ) ) ) {
					titleOffset += description.height >> 3;
					offset -= ( description.height >> 2 ) + 4;
				} else if( EngineCanvas.width == 400 && EngineCanvas.height == 216 ) {
					titleOffset += description.height;
					offset += description.height >> 1;
				} else if( EngineCanvas.width == 240 && EngineCanvas.height == 260 ) {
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
			
			// The label sits at one third of the package height, plus the per-layout title offset.
			description.setPosition( pkg.width / 2, ( pkg.height / 6 << 1 ) + titleOffset );
			pkg.add( description, 7 );
			
			BitmapLabel subTitle = BitmapLabel.create( packageNames[ i ], "menu_big.fnt" );
			subTitle.relative = true;
			subTitle.setPosition( description.position.x, description.position.y + offset );
			pkg.add( subTitle, 6 );
			
			Sprite star = Sprite.get( "stardog.png" );
			Sprite leftArrow = Sprite.get( "arrowl.png" );
			// The same arrow image serves both sides. The right one is mirrored.
			Sprite rightArrow = Sprite.get( "arrowl.png" );
			rightArrow.flipX = true;
			star.relative = true;
			star.setPosition( description.position.x - star.width, description.position.y - offset );
			
			final int pkgStars = getPackageStars( i );
			BitmapLabel starCount = BitmapLabel.create(  
					Localization.translate(  
						"{}/36",  
						new String[] {  
							pkgStars + "",  
						} 
					),
					"menu_big.fnt"
			);
			
			starCount.anchor.x = 0;
			starCount.relative = true;
			starCount.setPosition( star.position.x + star.width + 2, description.position.y - offset );
			
			// The arrows are added to the screen, not the scroller, on every loop pass, so each
			// package adds another pair at the same spot.
			leftArrow.setPosition( Point.of( EngineCanvas.width >> 2, scroller.viewSize.y - ( rightArrow.height >> 2 ) ) );
			rightArrow.setPosition( Point.of( ( EngineCanvas.width >> 1 ) + ( EngineCanvas.width >> 2 ), scroller.viewSize.y - ( rightArrow.height >> 2 ) ) );
			pkg.add( starCount, 8 );
			pkg.add( star, 9 );
			add( leftArrow, 9 );
			add( rightArrow, 9 );
			
			if(i > 0) {
				// Packages after the first show a blinking lock until the level before their first
				// level is unlocked.
				if( GameHelper.unlockedLevel <= i * 12 ) {
					Sprite lock = Sprite.create( "pkg_locked.png" );
					lock.relative = true;
					lock.setPosition( pkg.width / 6 * 5, subTitle.position.y + offset );
					pkg.add( lock, 5 );
					
					Action seq[] = {
							DelayAction.create( 500 ),
							InstantAction.create( GameHelper.toggleVisibilityAction )
					};
					RepeatAction action = RepeatAction.create( SequenceAction.create( seq ) );
					lock.runAction( action );
				}
			}
		}
		
		// Clouds support
		if( ( EngineCanvas.width != 480 || EngineCanvas.height != 320 ) ) {
			// Skip screen if it's too small.
			if( EngineCanvas.height >= 220 ) {
				Sprite cloud1 = Sprite.create( "cloud2.png" );
				cloud1.setPosition( 0, EngineCanvas.height - cloud1.height );
				cloud1.setAnchor( 0, 50 );
				Sprite cloudCopy = Sprite.create( "cloud2.png" );
				cloudCopy.setPosition( ( scroller.contentSize.x / 2 ) , cloud1.position.y - cloudCopy.height + 2 );
				cloudCopy.setAnchor( 0, 50 );
				cloudCopy.tag = 2;
				
				// Durations are in proportion to the content width, at 105 per pixel, so the cloud
				// speed stays the same at every resolution.
				MoveToAction tween1 = MoveToAction.create( Point.of( ( scroller.contentSize.x ), cloud1.position.y ), ( scroller.contentSize.x ) * 105 );
				CloudAnimListener cloudListener = new CloudAnimListener( this );
				// The copy starts at mid-content and only has half the width to travel at first.
				// CloudAnimListener later widens its duration to the full width.
				cloudTween = MoveToAction.create( Point.of( ( scroller.contentSize.x ), cloudCopy.position.y ), ( scroller.contentSize.x / 2 ) * 105 );
				Action seq[] = {
				  tween1,
				  DelayAction.create( 2000 ),
				  CallbackAction.create( cloudListener, cloud1 )
				};

				RepeatAction animation = RepeatAction.create( SequenceAction.create( seq ) );		
				cloud1.runAction( animation );

				seq = new Action[] { 
				  cloudTween,
				  DelayAction.create( 2000 ),
				  CallbackAction.create( cloudListener, cloudCopy )
				};
				animation = RepeatAction.create( SequenceAction.create( seq ) );		
				cloudCopy.runAction( animation );

				// This must run after contentSize is set. It sits inside the cloud branch, so
				// screens without clouds never auto-scroll.
				if( ( GameHelper.stepCount - 1 ) * 12 <= GameHelper.unlockedLevel ) {
					scroller.scrollToPage( GameHelper.stepCount );
				}

				// Don't draw the third cloud in small resolution screen devices.
				if( EngineCanvas.height >= 260 ) {
					Sprite cloud2 = Sprite.create( "cloud1.png" );
					cloud2.setPosition( ( scroller.contentSize.x ) - cloud1.width, cloudCopy.position.y - cloud2.height );
					cloud2.setAnchor( 100, 50 );
					tween1 = MoveToAction.create( Point.of( 0, cloud2.position.y ), ( scroller.contentSize.x ) * 110 );
					CloudResetTask cloudResetTask = new CloudResetTask( this, cloud2 );
					seq = new Action[] { 
							tween1,
							DelayAction.create( 2000 ),
							TaskAction.create( cloudResetTask )
					};
					animation = RepeatAction.create( SequenceAction.create( seq ) );		
					cloud2.runAction( animation );

					scroller.add( cloud2, 10 );
				}

				scroller.add( cloud1, 10 );
				scroller.add( cloudCopy, 10 );
			}
		}
		
		Localization.translateScreen( this, false );
		
	}
	
	private static int getPackageStars(final int pkg) {
		int stars = 0;
		// This counts down from 12*pkg+11 to 12*pkg, covering the package's 12 levels.
		for(int i = 12 * pkg + 12, limit = 12 * pkg; i --!= limit; ) {
			stars += GameHelper.stars[i];
		}
		return stars;
	}
	
	// -Event dispatching------------------------------------------------------------------------------
	
	public final boolean onKeyPressed(int keycode) {
		if (keycode == Keys.BACK) {
			GameHelper.showMainMenu();
			return true;
		}

		return super.onKeyPressed(keycode);
	}

	public final void onClick(Actor pool) {
		if( pool.tag == -99 ) {
			GameHelper.showMainMenu();
		}
	}
	
	public final void onPageSelected(final int pkg) {
		// Pages are 1-based here, the same as stepCount. Page p opens once level (p-1)*12 has been
		// unlocked.
		if ( ( pkg - 1 ) * 12 < GameHelper.unlockedLevel ) {
			GameHelper.stepCount = pkg;
	    	SceneDirector.getInstance().replace( new LevelSelectScreen() );
		} else {
			System.out.println("not unlocked yet");
		}
	}
	
}
