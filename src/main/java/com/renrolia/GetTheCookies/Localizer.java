/*
 * Translates user-interface strings for a game by looking each English source text up in one
 * static table, which holds one language at a time. A load method must run first: it clears the
 * table, fills it with pairs from English text to the target text, and sets the language code and
 * the right-to-left flag. translate does the exact-key lookup and falls back to its input.
 * formatMessage builds on it to fill {} placeholders. localizeTree walks a Node tree and applies
 * translate to every label it finds, using the code and the flag to pick the label's font path and
 * alignment. All state is static and unsynchronized.
 */
package com.renrolia.GetTheCookies;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.BitmapLabel;
import unnamed.TtfLabel;
import unnamed.Node;

/**
 * Holds only static members, so callers use the class name and every caller shares the same loaded
 * language.
 */
public final class Localizer 
{	
	// internal resources
	private static Vector items = new Vector(30);
	/**
	 * Current language table, keyed by the exact English text that callers pass, plus the key
	 * helpTxt. It starts empty, so until a load method runs every lookup returns its input. Each
	 * load method clears it before filling it, so one language never keeps entries from the
	 * previous one.
	 */
	private static Hashtable translations = new Hashtable(64);
	/**
	 * Class objects taken from throwaway instances built when the class loads, so BitmapLabel must
	 * accept two nulls here. localizeTree tests them with isAssignableFrom, so subclasses of each
	 * label type also match.
	 */
	private static Class bitmapLabelClass = new BitmapLabel(null, null).getClass();
	private static Class ttfLabelClass = new TtfLabel().getClass();
	
	/**
	 * Set by every load method and read by localizeTree. It is package-visible, and because
	 * localizeTree compares it with "be", code that assigns it directly changes how labels are
	 * rendered.
	 */
	static String language = "en";
	
	//--------------------------------------------------------------------------
	
	private static boolean rightToLeft = false;

	//--------------------------------------------------------------------------

	// reusable resources
	private static StringBuffer scratchBuffer = new StringBuffer();
	/**
	 * tokens and scratchBuffer are reused by tokenize and reset at the start of each call. One
	 * call must therefore finish before the next begins, and nothing outside tokenize should hold
	 * on to them.
	 */
	private static Vector tokens = new Vector();

	/**
	 * Splits s at every character found in delimiters and drops empty pieces, so runs of
	 * delimiters collapse. For example, " Levels {}/12 " with "{}" gives [" Levels ", "/12 "]. The
	 * '{' ends the first token, and the '}' finds the buffer empty and adds nothing. A string made
	 * only of delimiters gives an empty array.
	 */
	private static String[] tokenize(String s, String delimiters)
	{
		// Clears what the previous call left behind. Without this, a token could carry characters
		// from an earlier string.
		scratchBuffer.setLength(0);
		tokens.removeAllElements();
		char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i ++)
		{
			// Each delimiter is a single character. Any lone '{' or '}' splits the text just as a
			// full {} pair does.
			if(delimiters.indexOf(chars[i]) != -1)
			{
				// a delimiter ends the current token
				if(scratchBuffer.length() > 0)
				{
					tokens.addElement(scratchBuffer.toString());
					scratchBuffer. setLength(0);
				}
			}
			else  	scratchBuffer.append(chars[i]);
		}
		// Flushes the text after the last delimiter, which no delimiter closed inside the loop.
		if(scratchBuffer.length() > 0) tokens.addElement(scratchBuffer.toString());
		// Copies into a fresh array so the caller keeps its result after the shared Vector is
		// cleared by the next call.
		String[] ret = new String[tokens.size()];
		tokens.copyInto(ret);
		return ret;
	}

	// string formatting --------------------------------------------------------------

	public static String formatMessage(String message, String[] arguments)
	{
		// Returns blank or whitespace-only messages untouched, without a lookup. The message must
		// not be null, and neither may arguments, since arguments.length is read below.
		if(message.trim().length() == 0) return message;

		// When the message has no entry, translate returns it unchanged. Message and translation
		// are then the same text, and placeholders are filled into the English form.
		String translation = translate(message, false);
		StringBuffer ret = new StringBuffer(message.length() + 10);
		// Pads both strings with a space on each side. A placeholder at the very start or end then
		// still has a non-empty token beside it. Without the padding, "{} stars" would split into
		// [" stars"], one token instead of two, and fail the count checks. The trim at the end
		// removes the padding.
		String[] messageTokens = tokenize(new StringBuffer( " " ).
				append(message).
				append(" ").
				toString(),
		"{}");
		String[] translatedTokens = tokenize(new StringBuffer(" ").
				append(translation).
				append(" ").
				toString(),
		"{}");

		// N arguments need N+1 pieces around N placeholders. The count is of non-empty tokens, so
		// adjacent placeholders such as "{}{}" merge into one gap. With two arguments, that case
		// fails here.
		if(translatedTokens.length != arguments.length + 1)
		{
			System.out.println(new StringBuffer("getLocalizedString argument count ").
					append(translatedTokens.length).
					append(" does not match the placeholder count").
					append(arguments.length).
					toString());
			// On a count mismatch the result is the original message: untranslated, with its
			// placeholders left unfilled, and only a console line to show it.
			return message;
		}

		// make sure the original message splits into as many tokens as the translation
		if(messageTokens.length != translatedTokens.length)
		{
			// messageTokens is used only for this count. It rejects a table value whose
			// placeholder count differs from its key's, even when the argument count matches the
			// value.
			System.out.println("getLocalizedString argument count does not match the placeholder count");
			return message;
		}

		// construct the string
		for(int i = 0; i < translatedTokens.length; i ++)
		{
			// Interleaves pieces and arguments. For example, with Spanish loaded, "Levels {}/12"
			// with {"5"} becomes " Niveles " + "5" + "/12 ", which is trimmed to "Niveles 5/12".
			ret.append(translatedTokens[i]);
			// Each argument is looked up too, so an argument equal to a key such as "yes" is
			// itself translated. Numbers and other non-keys pass through unchanged.
			if(i < translatedTokens.length - 1) ret.append(translate(arguments[i], false));
		}

		// Trimming also removes any spaces the translation itself begins or ends with, not just
		// the added padding.
		return ret.toString().trim();
	}

	// language tables --------------------------------------------------------
	public static void loadEnglish()
	{
		// English strings are their own keys, so this table needs only helpTxt; every other lookup
		// misses and returns the English input.
		language = "en";
		rightToLeft = false;
		
		// Clearing matters even for English. Entries from a previously loaded language would
		// otherwise keep translating English text.
		translations.clear();
		
		// helpTxt is a lookup key rather than display text. Callers pass "helpTxt" and get the
		// paragraph in each language.
		translations.put("helpTxt", "The goal of the game is to feed the cookie to the dog, you can do this by cutting the ropes that hold the cookie in place, but be careful do not drop the cookie to the floor and keep it away from the spikes!");
	}
	
	public static void loadSpanish()
	{
		// The code stored here is the one localizeTree compares with "be"; any other code only
		// leaves the label font path unchanged.
		language = "es";
		rightToLeft = false;

		translations.clear();
		
		// Keys must match caller text exactly, including case, spacing and punctuation. "Menu" and
		// "Main menu", or "back" and "Quit", are separate lookups.
		translations.put("yes" ,                                               "si");
    	translations.put("no" ,                                                "no");
    	translations.put("Play" ,                                              "Jugar");
    	translations.put("Options" ,                                           "Opciones");
    	translations.put("About" ,                                             "Acerca de");
    	translations.put("Help" ,                                              "Ayuda");
    	translations.put("Quit" ,                                              "Salir");
    	translations.put("back" ,                                              "Volver");
    	translations.put("Paused" ,                                            "Pausa");
    	translations.put("You won!" ,                                          "Ganaste!");
    	translations.put("You lost!" ,                                         "Perdiste!");
    	translations.put("Resume" ,                                            "Continuar");
    	translations.put("Restart" ,                                           "Reiniciar");
    	translations.put("Main menu" ,                                         "Menu");
    	translations.put("language" ,                                          "Idioma");
    	translations.put("sound: on" ,                                         "Sonido: si");
    	translations.put("sound: off" ,                                        "Sonido: no");
    	translations.put("exit: yes" ,                                         "Salir: si");
    	translations.put("exit: no" ,                                          "Salir: no");
    	translations.put("About the game" ,                                    "Acerca del juego");
    	translations.put("helpTxt" ,                                           "El objetivo del juego es alimentar a nuestro perrito con galletas. Podrás hacerlo cortando las cuerdas que sujetan las galletas en sus lugares, pero cuidado! no dejes que la galleta caiga al suelo y mantenlas lejos de los obstáculos!");
    	translations.put("Lunch" ,                                             "Almuerzo");
    	translations.put("Dinner" ,                                            "Cena");
    	translations.put("Breakfast" ,                                         "Desayuno");
    	// Keys that contain {} are meant for formatMessage. The value must split into as many
    	// pieces as the key, one more than the number of arguments, or formatMessage prints a
    	// warning and returns the English text.
    	translations.put("Levels {}/12" ,                                      "Niveles {}/12");
    	translations.put("Stars {}/36" ,                                       "Estrellas {}/36");
    	translations.put("Continue" ,                                          "Continuar");
    	translations.put("Menu" ,                                              "Menu");
    	translations.put("Good" ,                                              "Bueno");
    	translations.put("Level failed" ,                                      "Nivel no superado");
    	translations.put("Great" ,                                             "Genial");
    	translations.put("Passable" ,                                          "Pasable");
    	translations.put("Touch to continue" ,                                 "Tocar para continuar");
    	translations.put("Click to continue" ,                                 "Presionar para continuar");
		translations.put("To unlock the next package you need to collect at least 24 stars in this package!", "Para desbloquear el siguiente pack de niveles necesitas recolectar al menos 24 estrellas en el pack actual!");
		translations.put("Congratulations you unlocked a new package!","Felicitaciones desbloqueaste nuevos niveles!");
		translations.put("Package completed!","Pack de niveles completado!");
		// The embedded \n is part of the key, so callers must pass the same line break. Two
		// placeholders give three pieces, so this message takes two arguments.
		translations.put("You collected {} out of {} stars!\nDo you think you can get them all?", "Has recolectado {} de {} estrellas!\nPodrás recolectar todas?");
		translations.put("Congratulations! You collected all the stars!", "Felicitaciones! Has recolectado todas las estrellas!");
		translations.put("All levels complete!","Todos los niveles completos!");
		
		translations.put("Hidden achievement","Logro oculto");
		translations.put("A mystery waiting to be solved!","Un misterio esperando ser resuelto!");
		
		translations.put("Feed the dog","Alimenta al perro");
		translations.put("Finish the first level","Finaliza el primer nivel");
	
		translations.put("Star enthusiast","Estrella entusiasta");
		translations.put("Collect all the stars in the first level package","Recolecta todas las estrellas del primer pack de niveles");
			
		translations.put("Star collector","Recolector de estrellas");
		translations.put("Collect all the stars in the game","Recolectar todas las estrellas del juego");
			
		translations.put("No cookies for you","No hay galletas para ti");
		translations.put("Lose 30 levels","Pierde 30 niveles");
			
		translations.put("Are you even trying?","Sigues intentando?");
		translations.put("Lose 5 times in a row","Pierde 5 veces seguidas");
			
		translations.put("On a roll!","Buena racha!");
		translations.put("Win 12 levels in a row","Gana 12 niveles seguidos");
			
		translations.put("Breakfast complete","Desayuno completo");
		translations.put("Unlock the second package","Desbloquea el segundo pack de niveles");
			
		translations.put("3 meals a day","3 comidas al día");
		translations.put("Unlock the third package","Desbloquea los 3 packs de niveles");
		
		translations.put("Quick finger","Dedo veloz!");
		translations.put("Cut 3 ropes at once","Corta 3 cuerdas a la vez");
			
		translations.put("Bubble popper", "Destructor de burbujas");
		translations.put("Pop 50 bubbles", "Explota 50 burbujas");
			
		translations.put("Rope destroyer", "Destructor de cuerdas");
		translations.put("Cut 100 ropes", "Corta 100 cuerdas");
			
		translations.put("Cookie Master", "Cookie Master");
		translations.put("Finish all the levels", "Finalizar todo el juego");
	
		translations.put("Got the cookie!", "Tienes la galleta!");
		translations.put("Unlock all other achievements", "Desbloquea todos los demás logros");
		
		// A key put twice keeps the later value. The later value here equals the earlier one, so
		// the table does not change.
		translations.put("To unlock the next package you need to collect at least 24 stars in this package!","Para desbloquear el siguiente pack de niveles necesitas recolectar al menos 24 estrellas en el pack actual!");
		translations.put("woof woof!","guau guau!");
		// Lookups compare exact strings, so this key and "A mystery waiting to be solved!" are
		// separate entries, and each serves only callers passing that exact spelling.
		translations.put("A mistery waiting to be solved!","Un misterio espera ser resuelto");
		translations.put("Achievements","Logros");
	}

	public static void loadPortuguese()
	{
		// The code stored for this table is "br". Code that compares language to pick behaviour
		// must use that value.
		language = "br";
		rightToLeft = false;

		translations.clear();
		
		translations.put("yes" ,                                               "sim");
    	translations.put("no" ,                                                "não");
    	translations.put("Play" ,                                              "Jogar");
    	translations.put("Options" ,                                           "Opções");
    	translations.put("About" ,                                             "Sobre");
    	translations.put("Help" ,                                              "Ajuda");
    	translations.put("Quit" ,                                              "Sair");
    	translations.put("back" ,                                              "voltar");
    	translations.put("Paused" ,                                            "Pausado");
    	translations.put("You won!" ,                                          "Você venceu!");
    	translations.put("You lost!" ,                                         "Você perdeu!");
    	translations.put("Resume" ,                                            "Retomar");
    	translations.put("Restart" ,                                           "Reiniciar");
    	translations.put("Main menu" ,                                         "Menu principal");
    	translations.put("language" ,                                          "idioma");
    	translations.put("sound: on" ,                                         "som: lig.");
    	translations.put("sound: off" ,                                        "som: deslig.");
    	translations.put("exit: yes" ,                                         "Sair: sim");
    	translations.put("exit: no" ,                                          "Sair: não");
    	translations.put("About the game" ,                                    "Sobre o jogo");
    	translations.put("helpTxt" ,                                           "O objetivo do jogo é dar o biscoito ao cachorro. Isto é feito cortando as cordas que prendem o biscoito, porém, tenha cuidado para não derrubar o biscoito no chão e mantenha-os longe dos espetos!");
    	translations.put("Lunch" ,                                             "Almoço");
    	translations.put("Dinner" ,                                            "Jantar");
    	translations.put("Breakfast" ,                                         "Café da manhã");
    	translations.put("Levels {}/12" ,                                      "Níveis {}/12");
    	translations.put("Stars {}/36" ,                                       "Estrelas {}/36");
    	translations.put("Continue" ,                                          "Continuar");
    	translations.put("Menu" ,                                              "Menu");
    	translations.put("Good" ,                                              "Bom");
    	translations.put("Level failed" ,                                      "Nível falhado");
    	translations.put("Great" ,                                             "Ótimo");
    	translations.put("Passable" ,                                          "Aceitável");
    	translations.put("Touch to continue" ,                                 "Toque para continuar");
    	translations.put("Click to continue" ,                                 "Clique para continuar");
    	
		translations.put("To unlock the next package you need to collect at least 24 stars in this package!", "Para desbloquear o próximo pacote, você precisa coletar pelo menos 24 estrelas no atual!");
		translations.put("Congratulations you unlocked a new package!", "Parabéns! Você desbloqueou um novo pacote!");
		translations.put("Package completed!", "Pacote concluído!");
		translations.put("You collected {} out of {} stars!\nDo you think you can get them all?", "Você coletou {} de {} estrelas!\nVocê acha que consegue pegar todas?");
		translations.put("Congratulations! You collected all the stars!", "Parabéns! Você coletou todas as estrelas!");
		translations.put("All levels complete!", "Todos os níveis foram concluídos!");
		
		translations.put("Hidden achievement", "Conquista escondida");
		translations.put("A mystery waiting to be solved!", "Um mistério esperando ser resolvido!");
		
		translations.put("Feed the dog","Alimente o cachorro");
		translations.put("Finish the first level","Conclua o primeiro nível");
	
		translations.put("Star enthusiast","Entusiasta das estrelas");
		translations.put("Collect all the stars in the first level package","Colete todas as estrelas no pacote do primeiro nível");
			
		translations.put("Star collector","Coletor de estrelas");
		translations.put("Collect all the stars in the game","Colete todas as estrelas no jogo");
			
		translations.put("No cookies for you","Nenhum biscoito para você");
		translations.put("Lose 30 levels","Perca em 30 níveis");
			
		translations.put("Are you even trying?","Está mesmo tentando?");
		translations.put("Lose 5 times in a row","Perca 5 vezes seguidas");
			
		translations.put("On a roll!","Em seguida!");
		translations.put("Win 12 levels in a row","Vença 12 níveis em seguida");
			
		translations.put("Breakfast complete","Café da manhã concluído");
		translations.put("Unlock the second package","Desbloqueie o segundo pacote");
			
		translations.put("3 meals a day","3 refeições por dia");
		translations.put("Unlock the third package","Desbloqueie o terceiro pacote");
		
		translations.put("Quick finger","Dedo rápido");
		translations.put("Cut 3 ropes at once","Corte 3 cordas de uma só vez");
			
		translations.put("Bubble popper", "Estourador de bolhas");
		translations.put("Pop 50 bubbles", "Estoure 50 bolhas");
			
		translations.put("Rope destroyer", "Destruidor de cordas");
		translations.put("Cut 100 ropes", "Corte 100 cordas");
			
		translations.put("Cookie Master", "Cookie Master");
		translations.put("Finish all the levels", "Conclua todos os níveis");
	
		translations.put("Got the cookie!", "Consegui o biscoito!");
		translations.put("Unlock all other achievements", "Desbloqueie todos as outras conquistas");
		
		translations.put("To unlock the next package you need to collect at least 24 stars in this package!","Para desbloquear o próximo pacote, você precisa coletar pelo menos 24 estrelas no atual!");
		translations.put("woof woof!","au au!");
		translations.put("A mistery waiting to be solved!","Um mistério à espera de ser solucionado!");
		translations.put("Achievements","Realizações");
		
	}
	
	public static void loadBengali()
	{
		// This table is loaded with the code "be"; Bengali reads left to right, so rightToLeft is
		// false.
		language = "be";
		rightToLeft = false;

		translations.clear();
		
		translations.put("bengalí" ,                                          "ইংরেজি");
    	translations.put("yes" ,                                               "হ্যাঁ");
    	translations.put("no" ,                                                "না");
    	translations.put("Play" ,                                              "খেলা");
    	translations.put("Options" ,                                           "বিকল্প");
    	translations.put("About" ,                                             "সর্ম্পকে");
    	translations.put("Help" ,                                              "সহায়তা");
    	translations.put("Quit" ,                                              "ছেড়ে যাওয়া");
    	translations.put("back" ,                                              "পিছনে");
    	translations.put("Paused" ,                                            "থামা");
    	translations.put("You won!" ,                                          "আপনি জিতেছেন!");
    	translations.put("You lost!" ,                                         "আপনি হেরেছেন!");
    	translations.put("Resume" ,                                            "ফিরে যাওয়া");
    	translations.put("Restart" ,                                           "পুনরায় শুরু ");
    	translations.put("Main menu" ,                                         "মূল মেনু");
    	translations.put("language" ,                                          "ভাষা");
    	translations.put("sound: on" ,                                         "আওয়াজ:চালু");
    	translations.put("sound: off" ,                                        "আওয়াজ:বন্ধ");
    	translations.put("exit: yes" ,                                         "প্রস্থান: হ্যাঁ");
    	translations.put("exit: no" ,                                          "প্রস্থান: না");
    	translations.put("About the game" ,                                    "গেম সর্ম্পকে");
    	translations.put("helpTxt" ,                                           "গেমটির লক্ষ্য হল কুকুরটিকে কুকি খাওয়ানো, যে দড়িটি কুকিটি ধরে আছে সেটি কেটে আপনি এটি করতে পারেন, কিন্তু খেয়াল রাখবেন যাতে কুকিটি যেন মাটিতে না পড়ে এবং এটি স্পাইকগুলির থেকে দূরে রাখুন!");
    	translations.put("Lunch" ,                                             "মধ্যাহ্নভোজ");
    	translations.put("Dinner" ,                                            "নৈশভোজ");
    	translations.put("Breakfast" ,                                         "প্রাতঃরাশ");
    	translations.put("Levels {}/12" ,                                      "লেভেল {}/12");
    	translations.put("Stars {}/36" ,                                       "স্টার {}/36");
    	translations.put("Continue" ,                                          "চালিয়ে যাওয়া");
    	translations.put("Menu" ,                                              "মেনু");
    	translations.put("Good" ,                                              "ভাল");
    	translations.put("Level failed" ,                                      "লেভেল ব্যর্থ");
    	translations.put("Great" ,                                             "দারুন");
    	translations.put("Passable" ,                                          "চলনসই");
    	translations.put("Touch to continue" ,                                 "চালিয়ে যেতে স্পর্শ করুন");
    	translations.put("Click to continue" ,                                 "চালিয়ে যেতে ক্লিক করুন");
    	
		translations.put("To unlock the next package you need to collect at least 24 stars in this package!", "পরবর্তী প্যাকেজটি আনলক করতে আপনাকে এই প্যাকেজে কমপক্ষে 24টি স্টার সংগ্রহ করতে হবে!");
		translations.put("Congratulations you unlocked a new package!", "অভিনন্দন আপনি একটি নতুন প্যাকেজ আনলক করেছেন!");
		translations.put("Package completed!", "প্যাকেজ সম্পূর্ণ!");
		translations.put("You collected {} out of {} stars!\nDo you think you can get them all?", "আপনি{} গুলি সংগ্রহ করেছেন {}গুলি স্টারের মধ্যে।\nআপনি কি মনে করেন যে আপনি সেগুলি সবই পেতে পারেন?");
		translations.put("Congratulations! You collected all the stars!", "অভিনন্দন! আপনি সমস্ত স্টারগুলি সংগ্রহ করেছেন!");
		translations.put("All levels complete!", "সমস্ত লেভেলগুলি সম্পূর্ণ!");
		
		translations.put("Hidden achievement", "লুকায়িত কৃতিত্ব");
		translations.put("A mystery waiting to be solved!", "একটি রহস্য সমাধানের অপেক্ষায় আছে!");
		
		translations.put("Feed the dog","কুকুরটিকে কাওয়ান");
		translations.put("Finish the first level","প্রথম লেভেলটি শেষ করুন");
	
		translations.put("Star enthusiast","স্টারে উত্সাহী ব্যক্তি");
		translations.put("Collect all the stars in the first level package","প্রথম লেভেল প্যাকেজেই সমস্ত স্টারগুলি সংগ্রহ করুন");
			
		translations.put("Star collector","স্টার সংগ্রহকারী");
		translations.put("Collect all the stars in the game","গেমটির সমস্ত স্টার সংগ্রহ করুন");
			
		translations.put("No cookies for you","আপনার জনো কোন কুকিজ নেই");
		translations.put("Lose 30 levels","30টি লেভেল হেরেছেন");
			
		translations.put("Are you even trying?","আপনি কি এখনও চেষ্টার করছেন?");
		translations.put("Lose 5 times in a row","একটি সারিতে 5বার হেরেছেন");
			
		translations.put("On a roll!","একবার ঘুরে!");
		translations.put("Win 12 levels in a row","একটি সারিতে 12লেভেল জিতেছেন");
			
		translations.put("Breakfast complete","প্রাতঃরাশ সম্পূর্ণ");
		translations.put("Unlock the second package","দ্বিতীয় প্যাকেজটি আনলক করুন");
			
		translations.put("3 meals a day","দিনে 3টি মিল");
		translations.put("Unlock the third package","তৃতীয় প্যাকেজটি আনলক করুন");
		
		translations.put("Quick finger","কুইক ফিঙ্গার");
		translations.put("Cut 3 ropes at once","এক একবারে 3টি দড়ি কাটুন");
			
		translations.put("Bubble popper", "বাবল পপার");
		translations.put("Pop 50 bubbles", "50টি বাবল পপ করেন");
			
		translations.put("Rope destroyer", "রোপ ডেস্ট্রয়ার");
		translations.put("Cut 100 ropes", "100টি দড়ি কাটুন");
			
		translations.put("Cookie Master", "কুকি মাস্টার");
		translations.put("Finish all the levels", "সমস্ত লেভেলগুলি সম্পূর্ণ");
	
		translations.put("Got the cookie!", "কুকিটি পাওয়া গেছে!");
		translations.put("Unlock all other achievements", "অন্য সমস্ত কৃতিত্বগুলি আনলক করুন");
		
		translations.put("To unlock the next package you need to collect at least 24 stars in this package!","পরবর্তী প্যাকেজটি আনলক করতে আপনাকে এই প্যাকেজে কমপক্ষে 24টি স্টার সংগ্রহ করতে হবে!");
		translations.put("woof woof!","উফ উফ!");
		translations.put("A mistery waiting to be solved!","একটি রহস্য সমাধানের অপেক্ষায় আছে।");
	}
	
	public static void loadArabic()
	{
		language = "ar";
		// This flag makes localizeTree switch every BitmapLabel to its fallback and set its
		// alignment to 2.
		rightToLeft = true;

		translations.clear();
		
		translations.put("yes" ,                                               "نعم");
    	translations.put("no" ,                                                "لا");
    	translations.put("Play" ,                                              "ألعب");
    	translations.put("Options" ,                                           "الخيارات");
    	translations.put("About" ,                                             "حول");
    	translations.put("Help" ,                                              "مساعدة");
    	translations.put("Quit" ,                                              "خروج");
    	translations.put("back" ,                                              "عودة");
    	translations.put("Paused" ,                                            "إيقاف مؤقت");
    	translations.put("You won!" ,                                          "لقد ربحت!");
    	translations.put("You lost!" ,                                         "لقد خسرت!");
    	translations.put("Resume" ,                                            "استئناف");
    	translations.put("Restart" ,                                           "إعادة التشغيل");
    	translations.put("Main menu" ,                                         "القائمة الرئيسية");
    	translations.put("language" ,                                          "اللغة");
    	translations.put("sound: on" ,                                         "الصوت: تشغيل");
    	translations.put("sound: off" ,                                        "الصوت: إيقاف");
    	translations.put("exit: yes" ,                                         "خروج : نعم");
    	translations.put("exit: no" ,                                          "خروج : لا");
    	translations.put("About the game" ,                                    "حول اللعبة");
    	translations.put("helpTxt" ,                                           "الهدف من اللعبة هو إطعام الكلب بالكعكة، يمكنك القيام بذلك عن طريق قطع الحبال التي تثبت الكعكة في مكانها، ولكن كن حذرا ألا تسقط الكعكة على الأرض وأن تبقها بعيدا من المسامير!");
    	translations.put("Lunch" ,                                             "الغداء");
    	translations.put("Dinner" ,                                            "العشاء");
    	translations.put("Breakfast" ,                                         "الإفطار");
    	translations.put("Levels {}/12" ,                                      "المستويات {}/12");
    	translations.put("Stars {}/36" ,                                       "النجوم {}/36");
    	translations.put("Continue" ,                                          "مواصلة");
    	translations.put("Menu" ,                                              "القائمة");
    	translations.put("Good" ,                                              "جيد");
    	translations.put("Level failed" ,                                      "المستوى فشل");
    	translations.put("Great" ,                                             "عظيم");
    	translations.put("Passable" ,                                          "مقبول");
    	translations.put("Touch to continue" ,                                 "المس للمواصلة");
    	translations.put("Click to continue" ,                                 "انقر للمواصلة");
		
		translations.put("To unlock the next package you need to collect at least 24 stars in this package!", "لكي يمكنك فتح الحزمة المقبلة تحتاج إلى جمع ما لا يقل عن 24 نجمة في هذه الحزمة!");
		translations.put("Congratulations you unlocked a new package!", "تهانينا لقد فتحت حزمة جديدة!");
		translations.put("Package completed!", "اكتملت الحزمة!");
		translations.put("You collected {} out of {} stars!\nDo you think you can get them all?", "قمت بجمع  {} من  {} نجمة!\nهل تعتقد أنه يمكنك الحصول عليهم جميعا؟");
		translations.put("Congratulations! You collected all the stars!", "تهانينا! لقد جمعت كل النجوم!");
		translations.put("All levels complete!", "انتهت جميع المستويات!");
		
		translations.put("Hidden achievement", "الإنجاز المخفي");
		translations.put("A mystery waiting to be solved!", "ثمة لغز، في انتظار الحل!");
		
		translations.put("Feed the dog","إطعام الكلب");
		translations.put("Finish the first level","إنهاء المستوى الأول");
	
		translations.put("Star enthusiast","النجم المتحمس");
		translations.put("Collect all the stars in the first level package","جمع كل النجوم في حزمة المستوى الأول");
			
		translations.put("Star collector","جامع النجوم");
		translations.put("Collect all the stars in the game","جمع كل النجوم في اللعبة");
	    	
		translations.put("No cookies for you","لا يوجد كعك لديك");
		translations.put("Lose 30 levels","تخسر 30 مستوى");
			
		translations.put("Are you even trying?","هل تقوم بمجرد المحاولة ؟");
		translations.put("Lose 5 times in a row","تخسر 5 مرات على التوالي");
			
		translations.put("On a roll!","على قائمة!");
		translations.put("Win 12 levels in a row","تربح 12 مستوى على التوالي");
			
		translations.put("Breakfast complete","انتهى الإفطار");
		translations.put("Unlock the second package","إفتح الحزمة الثانية");
			
		translations.put("3 meals a day","3 وجبات في اليوم");
		translations.put("Unlock the third package","إفتح الحزمة الثالثة");
		
		translations.put("Quick finger","إصبع سريع");
		translations.put("Cut 3 ropes at once","اقطع 3 حبال في آن واحد");
			
		translations.put("Bubble popper", " مفرقع الفقاعات ");
		translations.put("Pop 50 bubbles", "فرقع 50 فقاعة");
			
		translations.put("Rope destroyer", "مدمر الحبال");
		translations.put("Cut 100 ropes", "اقطع 100 حبل");
			
		translations.put("Cookie Master", "كوكي ماستر");
		translations.put("Finish all the levels", "انتهي من جميع المستويات");
	
		translations.put("Got the cookie!", "حصلت على الكعكة!");
		translations.put("Unlock all other achievements", "افتح جميع الانجازات الأخرى");
		
		translations.put("To unlock the next package you need to collect at least 24 stars in this package!","لكي يمكنك فتح الحزمة المقبلة تحتاج إلى جمع ما لا يقل عن 24 نجمة في هذه الحزمة!");
		translations.put("woof woof!","نباح نباح!");
		translations.put("A mistery waiting to be solved!","ثمة لغز في انتظار الحل!");
	}
	
	//--------------------------------------------------------------------------

	public static void localizeTree(Node n, boolean lowerCase)
	{
		// Visits the children of n, not n itself, depth-first in child order. The root node's own
		// text is never translated.
		for(int i = 0; i < n.children.size(); i ++)
		{
			// BitmapLabel is tested before TtfLabel. An object matching both would be handled only
			// as a BitmapLabel.
			if(bitmapLabelClass.isAssignableFrom(n.children.elementAt(i).getClass()) == true)
			{
				BitmapLabel label = ((BitmapLabel)n.children.elementAt(i));
				// The lookup key is the label's current text. A label already holding a
				// translation is found again only if that translation is itself a key, so
				// re-localizing a tree into a new language needs the English text restored first.
				label.setText(translate(label.getText(), lowerCase));

				if(rightToLeft == true || language.equals("be"))
				{
					// Right-to-left and Bengali tables draw the label with the device font
					// (switchToFallback); only right-to-left ones align it right (2).
					label = (BitmapLabel)n.children.elementAt(i);
					label.switchToFallback();
					if(rightToLeft == true) label.alignment = 2;
				}
			}
			else if(ttfLabelClass.isAssignableFrom(n.children.elementAt(i).getClass()) == true)
			{
				TtfLabel ttf = ((TtfLabel)(n.children.elementAt(i)));
				// TtfLabel gets only the text change. The right-to-left and "be" handling applies
				// only to BitmapLabel.
				ttf.setText(translate(ttf.getText(), lowerCase));
			}
			// Every child is cast to Node here, labels included. A child without children is not
			// descended into.
			if(((Node)n.children.elementAt(i)).children.size() > 0) localizeTree(((Node)n.children.elementAt(i)), lowerCase);
		}
	}

	/**
	 * Looks text up by exact key and returns the stored value, or text itself on a miss. With
	 * lowerCase set, either result is lower-cased. text must not be null, because Hashtable
	 * rejects null keys.
	 */
	public static String translate(String text, boolean lowerCase)
	{
		// The table is created at class load and only cleared afterwards, so this branch is
		// always taken.
		if(translations != null)
		{
			// A missing key is the normal case for English and for any text without an entry, not
			// an error.
			if(translations.containsKey(text) == true)
			{
				// Lower-casing is applied after the lookup, so the key must still be given in its
				// stored case.
				if(lowerCase == true) return translations.get(text).toString().toLowerCase();
				return translations.get(text).toString();
			}
		}
		// Falls back to the input, for example "Score" with lowerCase true returns "score" when no
		// entry exists.
		if(lowerCase == true) return text.toLowerCase();
		return text;
	}
}
