/*
 * Turns a numeric text id into the display string for the game's menus, queries, help pages,
 * tutorials and shop tooltips, in the language chosen by Game.LANG. The short constants are the
 * ids, and get(nr) is the only lookup. It first switches on Game.LANG to pick a language block,
 * then switches on the id inside that block to assign the string. A final switch, run for every
 * language, supplies the language names. Nothing is stored between calls, so the result depends
 * only on nr and on Game.LANG at the time of the call.
 */
package de.dordalix.pl.mylittlefarm;

/**
 * Holds only static members: the id constants and the get lookup. Ids are grouped in ranges with
 * gaps (11, 40 to 49 and 63 to 99 are unassigned), and get returns an empty string for any value
 * outside the listed cases.
 */
public class Text {

	
	/**
	 * SKIP has value 0 and is an ordinary id with its own string in each language block, not a
	 * marker for "no text". Every id must be unique, because get uses these constants as case
	 * labels and a repeated value in one switch does not compile.
	 */
	static final short SKIP 							= 0 ;
	static final short SOUND_QUERRY 				= 1 ;
	static final short QUIT_QUERRY 					= 2 ;
	static final short MENU_MORE_GAMES			= 3 ;
	static final short MENU_RESUME					= 4 ;
	static final short MENU_NEW_GAME				= 5 ;
	static final short MENU_OPTIONS					= 6 ;
	static final short MENU_HELP						= 7 ;
	static final short MENU_ABOUT						= 8 ; 
	static final short MENU_QUIT						= 9 ; 
	/**
	 * OPITONS_SOUND is 10 and MENU_LANGUAGE is 12, leaving 11 free. A new id can take that value
	 * only if no other constant already uses it.
	 */
	static final short OPITONS_SOUND  			= 10;
	static final short MENU_LANGUAGE 				=  12;
	/**
	 * The language-name ids from 13 to 19 have no case in any language block. Only the final
	 * switch in get answers them, so their text is the same whatever Game.LANG is.
	 */
	static final short MENU_EN 				= 	13;
	static final short MENU_PL 				= 	14;
	static final short MENU_DE 				= 	15;
	static final short MENU_RU 				= 	16;
	static final short MENU_IT 				= 	17;
	static final short MENU_FR 				= 	18;
	static final short MENU_ES 				= 	19;
	/**
	 * Ids 20 to 39 cover the about screen, the new-game warning, help headings and bodies, city
	 * and shop screens, and tutorials. Each language block in get gives them their own text.
	 */
	static final short ABOUT								= 20 ;
	static final short NEW_GAME_QUERRY			= 21 ;
	static final short HELP_MANAGEMENT 			= 22 ;
	static final short HELP_MANAGEMENT_TEXT  			= 23 ;
	static final short CITY										= 24 ;
	static final short CITY_TUTORIAL  				=  25;
	static final short SHOP 									= 26 ;
	static final short SHOP_GIRLS_TUTORIAL  			=  27;
	static final short SHOP_APARTMENT_TUTORIAL  =  28;
	static final short SHOP_ESTATE_TUTORIAL  		=  29;
	static final short SHOP_ADVERT_TUTORIAL  		=  30;
	static final short CITY_TOOLTIP_GIRLS 	  		= 31;
	static final short CITY_TOOLTIP_APARTMENT  	= 32;
	static final short CITY_TOOLTIP_ESTATE 	  	=  33;
	static final short CITY_TOOLTIP_ADVERT 	  	=  34;
	static final short HELP_MINIGAME			  			= 35 ;
	static final short HELP_MINIGAME_TEXT  			= 36 ;
	static final short HELP_GOAL_TEXT 			 			= 37 ;
	static final short OPITONS_VOLUME  					= 38 ;
	static final short PARKING_TUTORIAL  				= 39 ;
	/**
	 * Ids 50 to 62 cover the in-game quit menu entries, minigame results and goals, and the
	 * controls help. MINIGAME_TUTORIAL (62) builds on HELP_MINIGAME_TEXT (36) inside get.
	 */
	static final short INGAME_QUIT_TO_PARKING  	= 50 ;
	static final short INGAME_QUIT_TO_MAIN_MENU = 51 ;
	static final short INGAME_QUIT_MINIGAME  		= 52 ;
	static final short MINIGAME_QUIT_QUERRY  		= 53 ;
	static final short MINIGAME_FAILURE  			  = 54 ;
	static final short MINIGAME_SUCCESS 			  = 55 ;
	static final short MINIGAME_GOAL    			  = 56 ;
	static final short HELP_CONTROLS  					= 57 ;
	static final short HELP_CONTROLS_TEXT  			= 58 ;
	static final short HELP_GOAL									= 59 ;
	static final short INVITATION_TEXT						= 60 ;
	static final short CONGRATZ  								= 61 ;
	static final short MINIGAME_TUTORIAL				 = 62 ;
	/**
	 * The shop tooltips fill 100 to 119 in four groups of five consecutive values, in the order
	 * GIRLS, ESTATE, APARTMENT, ADVERT. A group's first id plus an index 0 to 4 stays inside that
	 * group, for example 105 + 2 = 107 = SHOP_TOOLTIP_ESTATE_03.
	 */
	static final short SHOP_TOOLTIP_GIRLS_01     = 100;
	static final short SHOP_TOOLTIP_GIRLS_02     = 101;
	static final short SHOP_TOOLTIP_GIRLS_03     = 102;
	static final short SHOP_TOOLTIP_GIRLS_04     = 103;
	static final short SHOP_TOOLTIP_GIRLS_05     = 104;
	static final short SHOP_TOOLTIP_ESTATE_01     = 105;
	static final short SHOP_TOOLTIP_ESTATE_02     = 106;
	static final short SHOP_TOOLTIP_ESTATE_03     = 107;
	static final short SHOP_TOOLTIP_ESTATE_04     = 108;
	static final short SHOP_TOOLTIP_ESTATE_05     = 109;
	static final short SHOP_TOOLTIP_APARTMENT_01     = 110;
	static final short SHOP_TOOLTIP_APARTMENT_02     = 111;
	static final short SHOP_TOOLTIP_APARTMENT_03     = 112;
	static final short SHOP_TOOLTIP_APARTMENT_04     = 113;
	static final short SHOP_TOOLTIP_APARTMENT_05     = 114;
	static final short SHOP_TOOLTIP_ADVERT_01     = 115;
	static final short SHOP_TOOLTIP_ADVERT_02     = 116;
	static final short SHOP_TOOLTIP_ADVERT_03     = 117;
	static final short SHOP_TOOLTIP_ADVERT_04     = 118;
	static final short SHOP_TOOLTIP_ADVERT_05     = 119;
	/**
	 * LANDSCAPE_QUERY (120) comes right after the tooltip block. Each language block maps it to
	 * its own string.
	 */
	static final short LANDSCAPE_QUERY          	 = 120;
	/**
	 * MENU_CZ sits at 121, apart from the other language-name ids at 13 to 19. Like them, it is
	 * answered only by the final language-name switch in get.
	 */
	static final short MENU_CZ						= 	121;

	/**
	 * Takes an int, so the short constants widen without a cast. Example: with Game.LANG equal to
	 * Game.CZ and nr = 24 (CITY), the CZ block assigns "Město", the final switch has no case for
	 * 24, and "Město" is returned. Nested calls happen only for MINIGAME_TUTORIAL.
	 */
	static String get(int nr){
		// The empty string is the default result. When no case in either switch matches nr, this
		// value is returned, so callers get "" and never null for unknown ids or unhandled
		// languages.
		String ts = "";
		
		// Only PL, RU and CZ have branches here. For any other Game.LANG value this switch
		// does nothing, and only the language-name ids below produce text.
		switch (Game.LANG) {
		// Polish
		case Game.PL:
			// Inner switch for the Polish block. Any id without a case here, such as the language
			// names, leaves ts as "" for the final switch to handle. Each case ends with break, so
			// exactly one assignment runs.
			switch (nr) {
			case MENU_LANGUAGE:
				ts = "Język";
				break;
			case OPITONS_SOUND:
				ts = "Dźwięk";
				break;
			case MENU_ABOUT:
				ts = "O Grze";
				break;
			case MENU_HELP:
				ts = "Pomoc";
				break;
			case MENU_OPTIONS:
				ts = "Opcje";
				break;
			case MENU_NEW_GAME:
				ts = "Nowa Gra";
				break;
			case MENU_QUIT:
				ts = "Wyjście";
				break;
			case MENU_MORE_GAMES:
				ts = "Więcej Gier";
				break;
			case MENU_RESUME:
				ts = "Wznów";
				break;
			case SOUND_QUERRY:
				ts = "Włączyć dźwięk?";
				break;
			case QUIT_QUERRY:
				ts = "Zakończyć grę?";
				break;
			case SKIP:
				ts = "Wciśnij dowolny klawisz";
				break;
			case ABOUT:
				// The about text is one string with embedded \n line breaks. The caller that draws
				// it has to split or wrap lines itself, since no layout is done here.
				ts = "Moja mała farma\n\nDystrybucja:\n© 2010 Example Publisher Ltd\nAll rights reserved\n\nSample Street 1\n00000 Sample City\nGermany\n\nStworzony przez:\n© 2010 Example Studio Ltd\nWszystkie prawa zastrzeżone\n\nPomoc:\nhelp@publisher.example\nwww.publisher.example";
				break;

			case NEW_GAME_QUERRY:
				ts = "Uwaga! Rozpoczęcie nowej gry usunie zapis wcześniej zaczętej rozgrywki.\n\nKontynuować?";
				break;
			case HELP_MANAGEMENT:
				ts = "Zarządzanie";
				break;
			case HELP_MANAGEMENT_TEXT:
				// The body is several string literals joined with +. These are constant
				// expressions, so Java joins them at compile time and no concatenation happens
				// when get runs. The \n\n pairs at the end of each part give the blank lines
				// between paragraphs.
				ts = "Zbuduj stajnie z niespotykanymi zwierzętami, stwórz pola uprawne coraz lepsze, ulepszaj swój dom oraz produkuj bardziej ekologiczną energię!\n\n" +
						"Potrzebne zwierzęta, sadzonki, materiały budowlane możesz kupić w sklepach w mieście.\n\n" +
						"Ukończ misje w mini-grach aby odblokować nowe możliwości.\n\n"+
						"Podpowiedź: Nowe budynki mieszkalne na danym poziomie będą dostępne jak zakupisz wszystkie możliwe ulepszenia."
						;
				break;
			case CITY:
				ts = "Miasto";
				break;
			case CITY_TUTORIAL:
				ts = "Witaj w mieście!\n\n" +
						"Możesz odwiedzić cztery sklepy aby ulepszyć swoją farmę!";
				break;
			case SHOP:
				ts = "Sklep";
				break;

			case SHOP_GIRLS_TUTORIAL:
				ts = "To jest sklep z sadzonkami gdzie możesz kupić nowe sadzonki jak również drzewka.\n\n" +
						"Jeśli nie są dostępne nowe sadzonki proszę spróbuj odwiedzić inne sklepy i wróć później.";
				break;

			case SHOP_APARTMENT_TUTORIAL:
				ts = "To jest targ zwierzęcy gdzie masz wybór od świń aż do strusi.\n\n" +
						"Jeśli nie są dostępne nowe zwierzęta proszę odwiedź inne sklepy i wróć później.";
				break;

			case SHOP_ESTATE_TUTORIAL:
				ts = "To jest biuro planowania przestrzennego, gdzie możesz kupić nowe budynki i ulepszenia.\n\n" +
						"Jeśli nowe budynki są zablokowane, udaj się do innego sklepu i wróć później.";
				break;

			case SHOP_ADVERT_TUTORIAL:
				ts = "To jest lokalny wydział energii. Jeśli potrzebujesz więcej miejsca na nowe budynki najlepiej będzie jeśli zainwestujesz w bardziej ekologiczne źródła energii.\n\n" +
						"Jeśli teraz niedostępne są nowe źródła energii proszę odwiedź inne sklepy i wróć później.";
				break;

			case CITY_TOOLTIP_GIRLS:
				ts = "Ulepsz pola uprawne";
				break;

			case CITY_TOOLTIP_APARTMENT:
				ts = "Kup nowe zwierzęta";
				break;

			case CITY_TOOLTIP_ESTATE:
				ts = "Kup elementy zabudowy";
				break;

			case CITY_TOOLTIP_ADVERT:
				ts = "Ulepsz źródło energii";
				break;
			case HELP_MINIGAME:
				ts = "Mini Gra";
				break;
			case HELP_MINIGAME_TEXT:
				ts = "Przesuwaj elementy tak aby utworzyć kombinacje z co najmniej trzech jednakowych elementów.\n\n" +
						"Elementy ułożone w rząd znikną, a punkty za ich ułożenie zostaną dodane do Twojej puli.\n\n" +
						"Przed każdą minigrą dowiesz się, jakie będzie Twoje zadanie np. ułóż trzy rzędy, składające się z czterech czerwonych elementów lub zbierz czternaście żółtych elementów.\n\n" +
						"Po ukończeniu zadania przedmiot, o który grałeś pojawi się w ekranie kariery.";
				break;
			case HELP_GOAL:
				ts = "Cel gry";
				break;
			case HELP_GOAL_TEXT:
				ts = "Twój nie dawno zmarły dziadek podarował Ci swoje gospodarstwo, które kiedyś było sławne w całym kraju. Niestety nie dbał o nie w ostatnich latach. W tej chwili to mały kawałek ugoru. Twoim zadaniem jest przywrócić gospodarstwo do stanu jego lat świetności.";
				break;
			case INVITATION_TEXT:
				ts = "Powodzenia!";
				break;
			case CONGRATZ:
				ts = "Gratulacje!\n\nTwój dziadek byłby dumny z Ciebie i Twojej farmy. Stworzyłeś piękną farmę na nieużytkach. Wspaniale!\n\nPraca na gospodarstwie dopiero się rozpoczęła! Czekaj na Moją małą farmę 2!";
				break;
			case OPITONS_VOLUME:
				ts = "Głośność";
				break;
			case PARKING_TUTORIAL:
				ts = "Witaj w ekranie kariery gdzie będziesz mógł zobaczyć jak rozwija się Twoje imperium.\n\nNowe przedmioty będą pojawiały się wraz z postępem gry.";
				break;
			case INGAME_QUIT_TO_PARKING:
				ts = "Wróć na farmę";
				break;
			case INGAME_QUIT_TO_MAIN_MENU:
				ts = "Wróć do menu głównego";
				break;
			case INGAME_QUIT_MINIGAME:
				ts = "Wróć do miasta";
				break;
			case MINIGAME_QUIT_QUERRY:
				ts = "Jeśli opuścisz mini grę, będziesz musiał zacząć ją od nowa.\n\nZakończyć grę?";
				break;
			case MINIGAME_FAILURE:
				ts = "Nie udało się: Czas się skończył!";
				break;
			case MINIGAME_SUCCESS:
				ts = "Udało się!";
				break;
			case MINIGAME_GOAL:
				ts = "Uzbieraj:";
				break;
			case HELP_CONTROLS:
				ts = "Sterowanie";
				break;
			case HELP_CONTROLS_TEXT:
				ts = "Jeśli Twój telefon posiada ekran dotykowy możesz poruszać się dotykając ekranu. W innym przypadku używaj joysticka lewo, prawo, góra, dół oraz strzał. Alternatywnie możesz używać klawiszy 2, 4, 6, 8 do nawigowania oraz klawisza 5 do wykonywania.";
				break;
			case MINIGAME_TUTORIAL:
				// Calls get again with HELP_MINIGAME_TEXT, which reads the same Game.LANG and
				// returns the Polish minigame help. That text is wrapped between a greeting and a
				// closing line. The recursion is only one level deep, because the
				// HELP_MINIGAME_TEXT case only assigns a literal.
				ts = "Witaj w trybie minigry!\n\n" + get(HELP_MINIGAME_TEXT) +"\n\nOto Twoje pierwsze zadanie...";
				break;	

			case SHOP_TOOLTIP_GIRLS_01:
				ts = "Łąka";
				break;
			case SHOP_TOOLTIP_GIRLS_02:
				ts = "Pszenica";
				break;
			case SHOP_TOOLTIP_GIRLS_03:
				ts = "Sad";
				break;
			case SHOP_TOOLTIP_GIRLS_04:
				ts = "Winnica";
				break;
			case SHOP_TOOLTIP_GIRLS_05:
				ts = "Słoneczniki";
				break;
				
			case SHOP_TOOLTIP_ESTATE_01:
				ts = "Mały dom";
				break;
			case SHOP_TOOLTIP_ESTATE_02:
				ts = "Dom";
				break;
			case SHOP_TOOLTIP_ESTATE_03:
				ts = "Nowoczesny dom";
				break;
			case SHOP_TOOLTIP_ESTATE_04:
				ts = "Duży dom rodzinny";
				break;
			case SHOP_TOOLTIP_ESTATE_05:
				ts = "Wielka willa";
				break;
				
			case SHOP_TOOLTIP_APARTMENT_01:
				ts = "Stary kurnik";
				break;
			case SHOP_TOOLTIP_APARTMENT_02:
				ts = "Chlewik";
				break;
			case SHOP_TOOLTIP_APARTMENT_03:
				ts = "Obora";
				break;
			case SHOP_TOOLTIP_APARTMENT_04:
				ts = "Zagroda dla łosi";
				break;
			case SHOP_TOOLTIP_APARTMENT_05:
				ts = "Duża zagroda dla strusi";
				break;

			case SHOP_TOOLTIP_ADVERT_01:
				ts = "Stara elektrownia na benzynę";
				break;
			case SHOP_TOOLTIP_ADVERT_02:
				ts = "Elektrownia na gaz";
				break;
			case SHOP_TOOLTIP_ADVERT_03:
				ts = "Nowoczesny wiatrak";
				break;
			case SHOP_TOOLTIP_ADVERT_04:
				ts = "Elektrownia słoneczna";
				break;
			case SHOP_TOOLTIP_ADVERT_05:
				ts = "Elektrownia geotermalna";
				break;
			// The Polish block ends with its landscape-mode message. After the inner switch, the
			// outer break below leaves the language switch.
			case LANDSCAPE_QUERY:
				ts = "tryb poziomy jest nieobsługiwany";
				break;
			}
			
			// This break ends the Polish case of the outer switch. Without it, control would fall
			// into the Russian block and overwrite ts with the Russian string for any id that
			// block also lists.
			break;
			
		// Russian
		case Game.RU:
			// Inner switch for the Russian block. It lists the same set of ids as the Polish one,
			// so a change to the id set has to be repeated in every language block.
			switch (nr) {
			case MENU_LANGUAGE:
				ts = "Язык";
				break;
			case OPITONS_SOUND:
				ts = "Звук";
				break;
			case MENU_ABOUT:
				ts = "Об игре";
				break;
			case MENU_HELP:
				ts = "Помощь";
				break;
			case MENU_OPTIONS:
				ts = "Опции";
				break;
			case MENU_NEW_GAME:
				ts = "Новая игра";
				break;
			case MENU_QUIT:
				ts = "Выход";
				break;
			case MENU_MORE_GAMES:
				ts = "Больше игр";
				break;
			case MENU_RESUME:
				ts = "Далее";
				break;
			case SOUND_QUERRY:
				ts = "Включить звук?";
				break;
			case QUIT_QUERRY:
				ts = "Завершить?";
				break;
			case SKIP:
				ts = "Нажми любую клавишу";
				break;
			case ABOUT:
				// Same layout as the other about texts, with \n separators, and it follows the
				// same display rules.
				ts = "Мой хуторок\n\nПравообладатель:\n© 2010 Example Publisher Ltd\nВсе права защищены\n\nSample Street 1\n00000 Sample City\nGermany\n\nРазработчик:\n© 2010 Example Studio Ltd\nВсе права защищены\n\nВопросы или проблемы?\nhelp@publisher.example\nwww.publisher.example";
				break;

			case NEW_GAME_QUERRY:
				ts = "Внимание! После начала новой игры текущая игра будет потеряна!\n\nТы уверен, что хочешь продолжить?";
				break;
			case HELP_MANAGEMENT:
				ts = "Руководство";
				break;
			case HELP_MANAGEMENT_TEXT:
				ts = "Выращивай разнообразных животных, засеивай поля различными культурами, собирай урожай, используй экологически чистые источники энергии чтобы восстановить работу на хуторке!\n\n" +
						"Животных, строительные материалы, семена и источники энергии ты сможешь приобрести в магазинах соседнего городка.\n\n" +
						"При помощи мини-игр ты переходишь на новый уровень с большим числом опций.\n\n"+
						"Совет: новое жилье ты сможешь купить только после того, как приобретешь все предметы, необходимые для прохождения уровня."
						;
				break;

			case CITY:
				ts = "Город";
				break;
			case CITY_TUTORIAL:
				ts = "Добро пожаловать в город!\n\n" +
						"Здесь ты найдешь четыре различных магазина, чтобы усовершенствовать свой хуторок!";
				break;
			case SHOP:
				ts = "Магазин";
				break;

			case SHOP_GIRLS_TUTORIAL:
				ts = "Это магазин, где ты сможешь купить все необходимые семена.\n\n" +
						"Если в магазине нет новых семян, попробуй зайти позже. Пока зайди в другие магазины.";
				break;

			case SHOP_APARTMENT_TUTORIAL:
				ts = "Здесь ты сможешь купить все виды животных, начиная от хрюшки и заканчивая страусом!\n\n" +
						"Если ты не можешь купить новое животное, то зайди снова чуть позже. Сначала посети другие магазины.";
				break;

			case SHOP_ESTATE_TUTORIAL:
				ts = "Это конструкторское бюро, здесь ты сможешь купить оборудование, чтобы усовершенствовать хуторок.\n\n" +
						"Если тебе не доступны новые предметы, то попробуй зайти снова чуть позже. Сначала посети другие магазины.";
				break;

			case SHOP_ADVERT_TUTORIAL:
				// Three literals are joined here, and the first ends in a space instead of \n, so
				// the first two sentences run together on one line in the shown text.
				ts = "Это местное управление по энергетике. " +
						"Если ты задумал строительство новых зданий, то лучшим выбором будет строительство экологически чистых электростанций.\n\n" +
						"Если тебе не доступны новые предметы для строительства, то попробуй снова чуть позже. Сначала посети другие магазины.";
				break;

			case CITY_TOOLTIP_GIRLS:
				ts = "Усовершенствовать поля";
				break;

			case CITY_TOOLTIP_APARTMENT:
				ts = "Завести новых животных";
				break;

			case CITY_TOOLTIP_ESTATE:
				ts = "Купить недвижимость";
				break;

			case CITY_TOOLTIP_ADVERT:
				ts = "Оптимировать выработку энегрии";
				break;
			case HELP_MINIGAME:
				ts = "Мини-игра";
				break;
			case HELP_MINIGAME_TEXT:
				// The Russian minigame help has three paragraphs, while the Polish and Czech
				// versions have four. MINIGAME_TUTORIAL below embeds whatever this case produces.
				ts = "Собирай в вертикальную или горизонтальную линии как минимум три одинаковых объекта.\n\n" +
						"Скомбинированные объекты будут исчезать, а твой счет пополняться.\n\n" +
						"Перед каждой мини-игрой ты будешь проинформирован о цели уровня. Например: собери 3 строки из 4х красных элементов.";
				break;
			case HELP_GOAL:
				ts = "Цель";
				break;
			case HELP_GOAL_TEXT:
				ts = "Твой дедушка оставил тебе в наследство небольшое хозяйство. К сожалению, вот уже несколько лет никто не заботился о нем. Все, что у тебя есть, - это участок земли. Теперь все в твоих руках! Помоги вернуть былую славу хуторку, как самому ухоженному и плодородному во всей округе!";
				break;
			case INVITATION_TEXT:
				ts = "Удачи!";
				break;
			case CONGRATZ:
				ts = "Поздравляем!\n\nТвой дедушка гордился бы твоими успехами! Тебе удалось наладить хозяйство и привести в порядок работу на хуторке! Молодец!\n\nВнимание! Новые задания еще впереди! Жди выхода \"Мой хуторок 2\"!";
				break;
			case OPITONS_VOLUME:
				ts = "Громкость";
				break;
			case PARKING_TUTORIAL:
				ts = "Экран карьеры покажет тебе данные о том, как развивается твоя маленькая ферма.\n\nНовые купленные объекты и улучшения будут показаны в течение игры.";
				break;
			case INGAME_QUIT_TO_PARKING:
				ts = "Обратно на хуторок";
				break;
			case INGAME_QUIT_TO_MAIN_MENU:
				ts = "Выйти в главное меню";
				break;
			case INGAME_QUIT_MINIGAME:
				ts = "Обратно в город";
				break;
			case MINIGAME_QUIT_QUERRY:
				ts = "Если ты выйдешь из мини-игры, то тебе придется начать ее с начала.\n\nЗавершить?";
				break;
			case MINIGAME_FAILURE:
				ts = "Ты проиграл: время вышло! ";
				break;
			case MINIGAME_SUCCESS:
				ts = "Ты выиграл!";
				break;
			case MINIGAME_GOAL:
				ts = "Собери:";
				break;
			case HELP_CONTROLS:
				ts = "Управление";
				break;
			case HELP_CONTROLS_TEXT:
				ts = "В случае, если у вас телефон с сенсорным экраном, используйте специальные функциональные клавиши. В другом случае, используйте клавиши 2, 4, 6, 8 для управления и 5 для выполнения.";
				break;
			case MINIGAME_TUTORIAL:
				// Uses the same recursive pattern as the Polish block. The nested
				// get(HELP_MINIGAME_TEXT) resolves in the Russian block because Game.LANG is
				// unchanged, and the result is framed by a Russian lead-in and closing line.
				ts = "Здесь ты можешь заработать деньги.\n\n"+ get(HELP_MINIGAME_TEXT)+"\n\nВот твое первое задание...";
				break;
			
			/////////////////////////////
			//SHOP 100-119
			case SHOP_TOOLTIP_GIRLS_01:
				// Tooltip names for ids 100 to 119 follow in group order, five entries per group,
				// matching the constant layout above.
				ts = "Поле с травой";
				break;
			case SHOP_TOOLTIP_GIRLS_02:
				ts = "Пшеничное поле";
				break;
			case SHOP_TOOLTIP_GIRLS_03:
				ts = "Яблони";
				break;
			case SHOP_TOOLTIP_GIRLS_04:
				ts = "Виноградник";
				break;
			case SHOP_TOOLTIP_GIRLS_05:
				ts = "Подсолнечник";
				break;
				
			case SHOP_TOOLTIP_ESTATE_01:
				ts = "Деревянный дом";
				break;
			case SHOP_TOOLTIP_ESTATE_02:
				ts = "Маленький дом фермера";
				break;
			case SHOP_TOOLTIP_ESTATE_03:
				ts = "Большой дом";
				break;
			case SHOP_TOOLTIP_ESTATE_04:
				ts = "Зеленый дом";
				break;
			case SHOP_TOOLTIP_ESTATE_05:
				ts = "Вилла";
				break;
				
			case SHOP_TOOLTIP_APARTMENT_01:
				ts = "Старый курятник";
				break;
			case SHOP_TOOLTIP_APARTMENT_02:
				ts = "Свинарник";
				break;
			case SHOP_TOOLTIP_APARTMENT_03:
				ts = "Коровник";
				break;
			case SHOP_TOOLTIP_APARTMENT_04:
				ts = "Загон для лосей";
				break;
			case SHOP_TOOLTIP_APARTMENT_05:
				ts = "Пастбище для страусов";
				break;
				
			case SHOP_TOOLTIP_ADVERT_01:
				ts = "Старая топливная электростанция";
				break;
			case SHOP_TOOLTIP_ADVERT_02:
				ts = "Газовая электростанция";
				break;
			case SHOP_TOOLTIP_ADVERT_03:
				ts = "Современная ветряная мельница";
				break;
			case SHOP_TOOLTIP_ADVERT_04:
				ts = "Солнечная энергия";
				break;
			case SHOP_TOOLTIP_ADVERT_05:
				ts = "Геотермальный насос";
				break;
				
			case LANDSCAPE_QUERY:
				// For LANDSCAPE_QUERY this block assigns the English literal shown, so Russian
				// users see this message in English.
				ts = "landscape mode not supported";
				break;
			}
			
			// This break ends the Russian case of the outer switch. Without it, execution would
			// fall through into the Czech block and replace the Russian text.
			break;
			
		// Czech
		case Game.CZ:
			// Inner switch for the Czech block, covering the same id set as the other two language
			// blocks.
			switch (nr) {
			case MENU_LANGUAGE:
				ts = "Jazyk";
				break;
			case OPITONS_SOUND:
				ts = "Zvuky";
				break;
			case MENU_ABOUT:
				ts = "O hře";
				break;
			case MENU_HELP:
				ts = "Nápověda";
				break;
			case MENU_OPTIONS:
				ts = "Nastavení";
				break;
			case MENU_NEW_GAME:
				ts = "Nová hra";
				break;
			case MENU_QUIT:
				ts = "Odejít";
				break;
			case MENU_MORE_GAMES:
				ts = "Další hry";
				break;
			case MENU_RESUME:
				ts = "Pokračovat";
				break;
			case SOUND_QUERRY:
				ts = "Zapnout zvuky?";
				break;
			case QUIT_QUERRY:
				ts = "Ukončit hru?";
				break;
			case SKIP:
				ts = "Zmáčkni nějaké tlačítko";
				break;
			case ABOUT:
				ts = "Moje malá farma\n\nDistributor:\n© 2010 Example Publisher Ltd\nVšechna práva vyhrazena\n\nSample Street 1\n00000 Sample City\nNěmecko\n\nVývojář:\n© 2010 Example Studio Ltd\nVšechna práva vyhrazena\n\nPodpora:\nhelp@publisher.example\nwww.publisher.example";
				break;

			case NEW_GAME_QUERRY:
				ts = "Pozor! Po spuštění nové hry bude tvůj momentální postup ztracen.\n\nOpravdu chceš pokračovat?";
				break;
			case HELP_MANAGEMENT:
				ts = "Vedení";
				break;
			case HELP_MANAGEMENT_TEXT:
				// The continuation lines are indented differently from the other blocks, which has
				// no effect. The parts are still compile-time constants joined into a single
				// literal.
				ts = "Stav stáje s neobvyklými zvířaty, obdělávej nová pole, rozvíjej svůj statek a poskytuj čistou energii k přebudování své malé farmy.\n\n" +
					"V městských obchodech můžeš nakupovat požadovaná zvířata, stavební materiály, semínka a energetické stroje.\n\n" +
					"K odemknutí nových předmětů dokonči mise v minihrách.\n\n"+
					"Rada: Nové budovy v konkrétním levelu budou k dispozici, až koupíš všechny předměty."
					;
				break;
			case CITY:
				ts = "Město";
				break;
			case CITY_TUTORIAL:
				ts = "Vítej ve městě!\n\n" +
						"Můžeš navštívit čtyři obchody a rozvíjet svou farmu!";
				break;
			case SHOP:
				ts = "Obchod";
				break;

			case SHOP_GIRLS_TUTORIAL:
				ts = "Toto je semenářství, zde můžeš nakupovat nová semínka pro svá pole.\n\n" +
						"Pokud ještě nejsou nová semínka k dispozici, zkus navštívit jiný obchod a vrátit se později.";
				break;

			case SHOP_APARTMENT_TUTORIAL:
				ts = "Toto je chovatel dobytka, u kterého můžeš koupit zvířat od prasat po pštrosy.\n\n" +
						"Pokud nejsou žádná nová zvířata k dispozici, zkus navštívit jiný obchod a vrátit se později.";
				break;

			case SHOP_ESTATE_TUTORIAL:
				ts = "Toto je stavební kancelář, kde můžeš koupit nové budovy a vylepšení.\n\n" +
						"Pokud není žádné vylepšení k dispozici, zkus navštívit jiný obchod a vrátit se později.";
				break;

			case SHOP_ADVERT_TUTORIAL:
				ts = "Toto je místní energetické oddělení. Pokud potřebuješ více prostoru na stavbu nových budov, bude nejlepší postavit ekologičtější elektrárnu.\n\n" +
						"Pokud není žádné vylepšení k dispozici, zkus navštívit jiný obchod a vrátit se později.";
				break;

			case CITY_TOOLTIP_GIRLS:
				ts = "Rozvíjej pole";
				break;

			case CITY_TOOLTIP_APARTMENT:
				ts = "Kupuj nová zvířata";
				break;

			case CITY_TOOLTIP_ESTATE:
				ts = "Kup pozemek";
				break;

			case CITY_TOOLTIP_ADVERT:
				ts = "Vylepšuj produkci energie";
				break;
			case HELP_MINIGAME:
				ts = "Minihra";
				break;
			case HELP_MINIGAME_TEXT:
				// The Czech minigame help has four paragraphs. MINIGAME_TUTORIAL in this block
				// appends it after its own lead-in.
				ts = "Přehazuj orby tak, aby zformovaly řadu alespoň tří orbů stejného druhu.\n\n" +
						"Všechny orby v řadě (alespoň tři), zmizí a body se připíší na tvé konto.\n\n" +
						"Před každou minihrou dostaneš zadání úkolu, např. zformuj tři řady ze čtyř orbů.\n\n" +
						"Po splnění úkolu se zvolený předmět objeví v přehledu tvé kariéry.";
				break;
			case HELP_GOAL:
				ts = "Cíl";
				break;
			case HELP_GOAL_TEXT:
				ts = "Tvůj nedávno zesnulý dědeček ti odkázal farmu, která byla kdysi vyhledávaná po celé zemi. Naneštěstí se o ni nikdo v posledních letech nestaral. V současnosti je to jen malý kus úrodné půdy. Je na tobě, aby si farmě přinesl slávu minulých let.";
				break;
			case INVITATION_TEXT:
				ts = "Hodně štěstí!";
				break;
			case CONGRATZ:
				ts = "Gratulujeme!\n\nTvůj dědeček by byl na tebe a tvou malou farmu pyšný. Pod tvýma rukama vyrostla z pustiny nádherná farma. Skvělé!\n\nFarmaření ale teprve začalo! Těš se na hru Moje malá farma 2!";
				break;
			case OPITONS_VOLUME:
				ts = "Hlasitost";
				break;
			case PARKING_TUTORIAL:
				ts = "Toto je přehled tvé kariéry, v němž můžeš sledovat rozvoj svého impéria.\n\nNové předměty se zde zobrazí v průběhu hry. ";
				break;
			case INGAME_QUIT_TO_PARKING:
				ts = "Odejít na farmu";
				break;
			case INGAME_QUIT_TO_MAIN_MENU:
				ts = "Vrať se do hlavního menu";
				break;
			case INGAME_QUIT_MINIGAME:
				ts = "Odejít do města";
				break;
			case MINIGAME_QUIT_QUERRY:
				ts = "Pokud opustíš minihru, budeš muset hrát opět od začátku.\n\nUkončit hru?";
				break;
			case MINIGAME_FAILURE:
				ts = "Selhal jsi: Čas vypršel!";
				break;
			case MINIGAME_SUCCESS:
				ts = "Úspěch!";
				break;
			case MINIGAME_GOAL:
				ts = "Splněno:";
				break;
			case HELP_CONTROLS:
				ts = "Ovládání";
				break;
			case HELP_CONTROLS_TEXT:
				ts = "Jestli má tvůj přístroj dotykový displej, využij ho. Pokud nemá používej tlačítka vlevo, vpravo, nahoru, dolu, enter a programovatelná tlačítka. Nebo můžeš využít klávesy 2,4,6,8 k pohybu a 5 jako enter.";
				break;
			case MINIGAME_TUTORIAL:
				// Unlike the Polish and Russian versions, the Czech tutorial adds no closing
				// sentence after the embedded help text. The result is the lead-in, a blank line,
				// then the full HELP_MINIGAME_TEXT string.
				ts = "Zde vyděláváš peníze.\n\n"+ get(HELP_MINIGAME_TEXT);
				break;
			
			/////////////////////////////
			//SHOP 100-119
			case SHOP_TOOLTIP_GIRLS_01:
				// The Czech tooltip names follow the same group order as the constants: GIRLS 100
				// to 104, ESTATE 105 to 109, APARTMENT 110 to 114 and ADVERT 115 to 119.
				ts = "Travnaté pole";
				break;
			case SHOP_TOOLTIP_GIRLS_02:
				ts = "Pšeniční pole";
				break;
			case SHOP_TOOLTIP_GIRLS_03:
				ts = "Jabloně";
				break;
			case SHOP_TOOLTIP_GIRLS_04:
				ts = "Vinice";
				break;
			case SHOP_TOOLTIP_GIRLS_05:
				ts = "Slunečnice";
				break;
				
			case SHOP_TOOLTIP_ESTATE_01:
				ts = "Dřevěný dům";
				break;
			case SHOP_TOOLTIP_ESTATE_02:
				ts = "Malé Chalupa";
				break;
			case SHOP_TOOLTIP_ESTATE_03:
				ts = "Moderní dům";
				break;
			case SHOP_TOOLTIP_ESTATE_04:
				ts = "Zelený dům";
				break;
			case SHOP_TOOLTIP_ESTATE_05:
				ts = "Villa";
				break;
				
			case SHOP_TOOLTIP_APARTMENT_01:
				ts = "Ohrada pro slepice";
				break;
			case SHOP_TOOLTIP_APARTMENT_02:
				ts = "Volně se pasoucí prasata";
				break;
			case SHOP_TOOLTIP_APARTMENT_03:
				ts = "Ekologické krávy";
				break;
			case SHOP_TOOLTIP_APARTMENT_04:
				ts = "Ohrada pro losy";
				break;
			case SHOP_TOOLTIP_APARTMENT_05:
				ts = "Prostor pro pštrosy";
				break;
				
			case SHOP_TOOLTIP_ADVERT_01:
				ts = "Naftová elektrárna";			
				break;
			case SHOP_TOOLTIP_ADVERT_02:
				ts = "Plynová elektrárna";	
				break;
			case SHOP_TOOLTIP_ADVERT_03:
				ts = "Moderní větrný mlýn";	
				break;
			case SHOP_TOOLTIP_ADVERT_04:
				ts = "Solární elektrárna";		
				break;
			case SHOP_TOOLTIP_ADVERT_05:
				ts = "Geotermální tepelné čerpadlo";			
				break;
			// LANDSCAPE_QUERY is the last id the Czech block handles. Any other id keeps the
			// current ts value.
			case LANDSCAPE_QUERY:
				ts = "režim na šířku není podporován";
				break;
			}
			// The Czech case is the last one in the outer switch, so this break only leaves the
			// switch. If a new language case is added after it, the break is what stops
			// fall-through into that case.
			break;
			
		}//end switch lang

		// language names are the same in every language
		switch (nr) {
		// This switch runs after the language switch on every call, whatever Game.LANG is. It sets
		// ts only for the eight language-name ids, which no language block handles, so nothing is
		// overwritten. Example: with LANG equal to RU and nr = 14, the Russian block has no match
		// and ts stays "", then this case sets "Polski".
		case MENU_EN:
			ts = "English";
			break;
		case MENU_PL:
			ts = "Polski";
			break;
		case MENU_DE:
			ts = "Deutsch";
			break;
		case MENU_RU:
			ts = "Русский";
			break;
		case MENU_IT:
			ts = "Italiano";
			break;
		case MENU_FR:
			ts = "Francais";
			break;
		case MENU_ES:
			ts = "Español";
			break;
		// MENU_CZ (121) is listed last here, even though its value sits apart from 13 to 19.
		// Switch order does not matter, because case labels match by value.
		case MENU_CZ:
			ts = "Čeština";
			break;
		}
		// Returns the string set by the language block or the name switch, or "" if neither
		// matched. Each call builds its result fresh, so callers that need the text repeatedly can
		// cache it, as long as they refresh it when Game.LANG changes.
		return ts;
	} //end get
	
}
