/*
 * Reads study content from plist files under app_data/data and turns note sections into HTML for
 * display. One shared instance, created on first request, holds the application context and caches
 * of tips, revise topics and study titles; each cache is filled on first use, and clearAllCaches
 * empties all three so the next getter parses again. prepareNote parses Notes.plist on every call,
 * finds the topic, writes an HTML head and sends each section to handleNoteDiagram or
 * handleNoteNonDiagram. Both end in processBullets and processNoteItem, which try several graphics
 * directories in turn for images and MathType content. Load and render failures reach callers as
 * ValvaraException.
 */
package com.valvara.base.provider;

import android.content.Context;

import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Revise;
import com.valvara.base.vo.TipsAndTricks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SupplementDataHandler {
	private final String TAG = "Webrichlog SupplementDataHandler";

	private Context appContext;

	/**
	 * A LinkedHashMap keeps the topics in the order they appear in Signs.plist, which is the order
	 * getReviseTopics returns.
	 */
	private LinkedHashMap<String, Revise> cachedTrafficTopicsForRevise = null;
	/**
	 * In each of these caches, null means not yet loaded or cleared.
	 */
	private HashMap<String, TipsAndTricks> cachedTipsAndTricks = null;
	private ArrayList<String> cachedStudyPdfFileNames = null;

	private static SupplementDataHandler shared = null;

	private SupplementDataHandler(Context context) {
		// Holding the application context rather than the caller's keeps the long-lived singleton
		// from retaining an Activity.
		this.appContext = context.getApplicationContext();
	}

	/**
	 * Only the context of the first call is used; contexts passed to later calls are ignored.
	 */
	public synchronized static SupplementDataHandler getInstance(Context context) {
		if (shared == null) {
			shared = new SupplementDataHandler(context);
		}

		return shared;
	}

	// CACHE TIPS AND TRICKS TO AVOID RELOADING EVERY TIME
	public HashMap<String, TipsAndTricks> getTipsAndTricks()
			throws ValvaraException {
		// If the load throws, the field stays null, so the next call tries to parse again.
		if (cachedTipsAndTricks == null) {
			cachedTipsAndTricks = loadTipsAndTricks();
		}
		return cachedTipsAndTricks;
	}

	// CACHE TRAFFIC SIGNS TO AVOID LOAD EVERY TIME
	@SuppressWarnings("unchecked")
	public LinkedHashMap<String, Revise> getTrafficTopicsForRevise()
			throws ValvaraException {
		if (cachedTrafficTopicsForRevise == null) {
			cachedTrafficTopicsForRevise = loadTrafficTopicsForRevise();
		}

		return cachedTrafficTopicsForRevise;
	}

	// CACHE PDF file names to avoid reloading every time
	public ArrayList<String> getStudyPdfFileNames() throws ValvaraException {
		if (cachedStudyPdfFileNames == null) {
			cachedStudyPdfFileNames = loadStudyPdfFileNames();
		}
		return cachedStudyPdfFileNames;
	}

	// clear all cached collections
	public void clearAllCaches() {
		// Only the references are dropped; collections already handed to callers keep their
		// contents.
		cachedTrafficTopicsForRevise = null;
		cachedTipsAndTricks = null;
		cachedStudyPdfFileNames = null;
	}

	// PUBLIC UTILITY METHODS

	public void handleNoteDiagram(ArrayList<String> list, StringBuffer htmlNote)
			throws ValvaraException {
		// ensure there is an image first since not all diagrams will have
		// images
		String imageName = list.get(0);

		// The first list element is the image name; an empty name skips the image but still
		// renders the remaining items as bullets.
		if (imageName != null && imageName.length() > 0) {
			try {
				// The div is appended only with a found image, so a failed attempt leaves nothing.
				htmlNote.append("<div align=\"middle\">" + Utils.getHtmlImageTag(appContext, imageName,
						"app_data/data/notes_graphics", false, false) + "</div>");
			} catch (ValvaraException e) {
				// look on notes math ML dir
				try {
					// The second fallback directory, tried only after notes_graphics fails.
					htmlNote.append("<div align=\"middle\">" + Utils.getHtmlImageTag(appContext, imageName,
							"app_data/data/notes_math_ml_graphics", false, false) + "</div>");
				} catch (ValvaraException e2) {
					// look on questions directories
					try {
						// The third fallback directory; only its failure propagates, with the
						// image name and the HTML built so far added to the message.
						htmlNote.append("<div align=\"middle\">" + Utils.getHtmlImageTag(appContext, imageName,
								"app_data/data/question_graphics", false, false) + "</div>");
					} catch (ValvaraException e3) {
						// throw error
						e3.appendToMessage("While processing Image for imageName="
								+ imageName + "\nhtmlNote=" + htmlNote);
						throw e3;
					}
				}
			}
		}
		// bullets
		if (list.size() > 0) {
			// This removes the image name from the caller's list itself, so afterwards the list
			// holds only the text items.
			list.remove(0);
			processBullets(list, false, htmlNote);
		}
	}


	/**
	 * With bullets, a non-blank item in a list of two or more becomes <li>item</li>; without
	 * bullets, it gets a trailing <br>, plus a leading <br> unless it equals the first item
	 * ignoring case. Blank items, and the only item of a one-element list, are appended bare.
	 * Example: ["A","B"] with bullets gives <ul><li>A</li><li>B</li></ul>, and ["A"] gives
	 * <ul>A</ul>.
	 */
	public void processBullets(ArrayList<String> noteArray, boolean removeBullets, StringBuffer htmlNote)
			throws ValvaraException {
		htmlNote.append("<ul style=\"margin-left: 0; padding-left: 1.2em;\">");
		for (String contentItem : noteArray) {
			// An item is blank when nothing is left after trimming and removing CRLF pairs.
			if (contentItem.trim().replace("\r\n", "").length() > 0
					&& noteArray.size() > 1) {
				if (removeBullets && !contentItem.equalsIgnoreCase(noteArray.get(0))){
					htmlNote.append("<br>");
				} else if (!removeBullets) {
					htmlNote.append("<li>");
				}
				// Newlines become <br> before rendering, so line breaks survive in the HTML.
				contentItem = contentItem.replace("\n", "<br>");
				
				processNoteItem(htmlNote, contentItem);
				
				if (removeBullets) {
					htmlNote.append("<br>");
				} else {
					htmlNote.append("</li>");
				}
			} else {
				contentItem = contentItem.replace("\n", "<br>");

				processNoteItem(htmlNote, contentItem);
			}
		}
		htmlNote.append("</ul>");
	}


	private void processNoteItem(StringBuffer htmlNote, String contentItem)
			throws ValvaraException {
		// check if item has MATHTYPE OR contains an image tag - then we
		// treat it specially else just include as is
		if (contentItem.contains("mathtype")) {

			// parseMathType throws if the file is not found, so try each
			// graphics directory in turn
			try {
				// Directory order for MathType is math_ml_graphics, then notes_math_ml_graphics,
				// then notes_graphics.
				htmlNote.append(Utils.parseMathType(appContext, contentItem,
						"app_data/data/math_ml_graphics", false));
			} catch (ValvaraException e) {
				try {
					htmlNote.append(Utils.parseMathType(appContext,
							contentItem, "app_data/data/notes_math_ml_graphics", false));
				} catch (ValvaraException e1) {
					try {
						htmlNote.append(Utils.parseMathType(appContext,
								contentItem, "app_data/data/notes_graphics", false));
					} catch (ValvaraException e2) {
						// finally throw error
						e2.appendToMessage("While processing MathType for ContentItem="
								+ contentItem + "\nhtmlNote=" + htmlNote);
						throw e2;
					}
				}
			}
		} else if (contentItem.contains("<img")) {
			try {
				// For images, the order differs: math_ml_graphics, then notes_graphics, then
				// notes_math_ml_graphics.
				htmlNote.append(Utils.parseImageType(appContext, contentItem,
						"app_data/data/math_ml_graphics", false));
			} catch (ValvaraException e) {
				// search notes dir and notes math ML dir
				try {
					htmlNote.append(Utils.parseImageType(appContext,
							contentItem, "app_data/data/notes_graphics", false));
				} catch (ValvaraException e1) {
					try {
						htmlNote.append(Utils.parseImageType(appContext,
								contentItem, "app_data/data/notes_math_ml_graphics", false));
					} catch (ValvaraException e2) {
						// finally throw error
						e2.appendToMessage("While processing ImageType for ContentItem="
								+ contentItem + "\nhtmlNote=" + htmlNote);
						throw e2;
					}
				}
			}

		} else {
			// Plain items are appended as raw HTML with no escaping, so markup in the plist text
			// is kept.
			htmlNote.append(contentItem);
		}

	}

	/**
	 * Notes.plist is an array of dictionaries with Topic and Notes keys. Each note becomes a
	 * one-entry map from Header to Content, and the list keeps the note order. Topics go into a
	 * HashMap, so topic order is lost and a repeated Topic title replaces the earlier one.
	 * Repeated headers within a topic survive because each has its own map.
	 */
	public HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>> prepareNotes()
			throws ValvaraException {
		ArrayList<HashMap<String, ArrayList<String>>> sectionsList;
		HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>> finalSectionMap = new HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>>();

		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> notesArrayFromPlist = 
		(ArrayList<HashMap<String, Object>>) Utils.parse(
				appContext, "Notes.plist",
				"app_data/data");

		for (HashMap<String, Object> topicMap : notesArrayFromPlist) {
			ArrayList<HashMap<String, Object>> notesArray = (ArrayList<HashMap<String, Object>>) topicMap
					.get("Notes");
			sectionsList = new ArrayList<HashMap<String, ArrayList<String>>>();

			for (HashMap<String, Object> subSection : notesArray) {
				HashMap<String, ArrayList<String>> sectionMap = new HashMap<String, ArrayList<String>>();
				sectionMap.put((String) subSection.get("Header"),
						(ArrayList<String>) subSection.get("Content"));
				sectionsList.add(sectionMap);
			}

			finalSectionMap
					.put((String) topicMap.get("Topic"), sectionsList);
		}
		return finalSectionMap;
	}
	
	/**
	 * The file name comes from ApplicationDetails. The method collects each item's Title in plist
	 * order; an item without a Title adds null. It parses on every call, while
	 * getStudyPdfFileNames caches the result.
	 */
	public ArrayList<String> loadStudyPdfFileNames() throws ValvaraException {
		// parse study plist and collect content from "Title" key
		String plistFileName = ApplicationDetails.getStudyPlistFileName();

		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> studyItems = (ArrayList<HashMap<String, Object>>) Utils
				.parse(appContext, plistFileName, "app_data/data");
		ArrayList<String> pdfFileNames = new ArrayList<String>();

		for (HashMap<String, Object> item : studyItems) {
			String title = (String) item.get("Title");
			pdfFileNames.add(title);
		}

		return pdfFileNames;
	}

	// LOADERS FOR CACHING DATA

	private HashMap<String, TipsAndTricks> loadTipsAndTricks()
			throws ValvaraException {

		@SuppressWarnings("unchecked")
		HashMap<String, ArrayList<HashMap<String, Object>>> tipsMapFromPlist = 
		(HashMap<String, ArrayList<HashMap<String, Object>>>) Utils.parse(
				appContext, "Tips.plist",
				"app_data/data");

		// Only one array is read: the first value the top-level map's iterator returns. An empty
		// map makes next() throw NoSuchElementException.
		ArrayList<HashMap<String, Object>> tipsArray = tipsMapFromPlist
				.values().iterator().next();
		HashMap<String, TipsAndTricks> tipsAndTricksMap = new HashMap<String, TipsAndTricks>();

		for (HashMap<String, Object> item : tipsArray) {
			String name = (String) item.get("Name");
			TipsAndTricks tipsAndTricks = new TipsAndTricks(name,
					(String) item.get("Description"));

			// The object goes into the map before its mistakes are added; the map holds the same
			// object, so the mistakes added below show up through it. A repeated Name replaces the
			// earlier entry.
			tipsAndTricksMap.put(name, tipsAndTricks);

			ArrayList<HashMap<String, Object>> mistakes = (ArrayList<HashMap<String, Object>>) item
					.get("Mistakes");

			for (HashMap<String, Object> mistake : mistakes) {
				tipsAndTricks.addMistake((String) mistake.get("Name"),
						(String) mistake.get("Description"));
			}
		}
		return tipsAndTricksMap;
	}

	public TipsAndTricks getTipsAndTricksFor(String title)
			throws ValvaraException {
		return getTipsAndTricks().get(title);
	}

	public ArrayList<String> getAllTipsAndTrickTitles()
			throws ValvaraException {
		// Returns a copy, in HashMap key order, so callers can change it without touching the
		// cache.
		return new ArrayList<String>(getTipsAndTricks().keySet());
	}

	private LinkedHashMap<String, Revise> loadTrafficTopicsForRevise()
			throws ValvaraException {

		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> trafficSigns = (ArrayList<HashMap<String, Object>>) Utils
				.parse(appContext, "Signs.plist",
						"app_data/data");

		LinkedHashMap<String, Revise> trafficTopics = new LinkedHashMap<String, Revise>();

		for (HashMap<String, Object> trafficTopicItem : trafficSigns) {
			String topicTitle = (String) trafficTopicItem.get("Title");

			String level = (String) trafficTopicItem.get("Level");
			Revise revise = new Revise(topicTitle, level);

			// A "Super" topic holds a List of dictionaries, each with its own Title and List of
			// strings. Any other level holds a flat List of strings, stored under the topic's own
			// title.
			if (level.equals("Super")) {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> subTopicsList = (ArrayList<HashMap<String, Object>>) trafficTopicItem
						.get("List");
				for (HashMap<String, Object> subTopicItem : subTopicsList) {
					String subTopicTitle = (String) subTopicItem.get("Title");

					@SuppressWarnings("unchecked")
					ArrayList<String> subTopicList = (ArrayList<String>) subTopicItem
							.get("List");

					revise.addSubTopics(subTopicTitle, subTopicList);
					// Putting the same key again inside the loop does not move it; a LinkedHashMap
					// keeps the first insertion position. A Super topic with an empty sub-list is
					// never put, so it is missing from the topics.
					trafficTopics.put(topicTitle, revise);
				}
			} else {
				@SuppressWarnings("unchecked")
				ArrayList<String> signsList = (ArrayList<String>) trafficTopicItem
						.get("List");
				revise.addSubTopics(topicTitle, signsList);
				trafficTopics.put(topicTitle, revise);
			}

		}

		return trafficTopics;
	}

	public ArrayList<String> getReviseTopics() throws ValvaraException {
		return new ArrayList<String>(getTrafficTopicsForRevise().keySet());
	}

	public String getReviseLevel(String title) throws ValvaraException {
		// An unknown title makes get return null, and the call then fails with a
		// NullPointerException.
		return getTrafficTopicsForRevise().get(title).getLevel();
	}

	public Revise getReviseSubTopics(String title) throws ValvaraException {
		return getTrafficTopicsForRevise().get(title);
	}

	public ArrayList<String> getCarouselItems(String title,
			String currentVisibleKey) throws ValvaraException {
		// A null key falls back to the topic title, which is where non-Super topics store their
		// list.
		return getTrafficTopicsForRevise().get(title).getSubTopics()
				.get(currentVisibleKey == null ? title : currentVisibleKey);
	}

	// html generator
	public void handleNoteNonDiagram(String header,
			ArrayList<String> content, StringBuffer htmlNote)
			throws ValvaraException {

		String imageName = null;
		boolean removeBullets = false;

		// This is a case-sensitive substring test checked before the others, so a header such as
		// "Worked Example" gets the example icon and bullet setting. The later
		// equalsIgnoreCase("Example") branch is reached only by other casings such as "example".
		if (header.contains("Example")) {
			imageName = "example.png";
			removeBullets = (ApplicationDetails.notesExampleSupportsBullets() == Boolean.FALSE);
		} else if (header.equalsIgnoreCase("Description and usage")) {
			imageName = "definition.png";
			removeBullets = (ApplicationDetails
					.notesDescriptionAndUsageSupportsBullets() == Boolean.FALSE);
		} else if (header.equalsIgnoreCase("Definition")) {
			// Headers without their own bullet setting, Definition included, leave removeBullets
			// false, so their content is always bulleted.
			imageName = "definition.png";
		} else if (header.equalsIgnoreCase("Tips/Hints")
				|| header.equalsIgnoreCase("Multiple Choice Tip")
				|| header.equalsIgnoreCase("Note")) {
			imageName = "tips_hints.png";
		} else if (header.equalsIgnoreCase("Example")) {
			imageName = "example.png";
		} else if (header.equalsIgnoreCase("Knowledge Required")) {
			imageName = "knowledge_required.png";
		} else if (header.equalsIgnoreCase("How To Answer")) {
			imageName = "how_to_answer.png";
		} else if (header.equalsIgnoreCase("Variances")) {
			imageName = "variances.png";
		} else if (header.equalsIgnoreCase("Method")
				|| header.equalsIgnoreCase("Method 1")
				|| header.equalsIgnoreCase("Method 2")) {
			imageName = "method.png";
		} else if (header.equalsIgnoreCase("American / British Usage")) {
			imageName = "american_british.png";
		} else if (header.equalsIgnoreCase("Formation")) {
			imageName = "solution.png";
			removeBullets = (ApplicationDetails.notesFormationSupportsBullets() == Boolean.FALSE);
		} else if (header.equalsIgnoreCase("Solution")) {
			imageName = "solution.png";
			// uses the example bullets setting
			removeBullets = (ApplicationDetails
					.notesExampleSupportsBullets() == Boolean.FALSE);
		}

		// add header with or without icon
		if (imageName != null) {
			htmlNote.append(
					"<p id=\"p1\"><img src=file:///android_res/drawable/")
					.append(imageName).append(" ")
					.append("width=\"60px\" height=\"60px\" align=\"absmiddle\"></img>&nbsp;<b>")
					.append(header).append("</b></p>");
		} else {
			// Headers not matched above get a bold p2 paragraph with no icon.
			htmlNote.append("<p id=\"p2\"><b>").append(header).append("</b></p>");
		}

		processBullets(content, removeBullets, htmlNote);
	}

	public String prepareNote(String topicName) throws ValvaraException {
		ArrayList<HashMap<String, ArrayList<String>>> noteArray = null;

		// Notes.plist is parsed on every call, because prepareNotes is not cached.
		HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>> allNotesMap = prepareNotes();

		for (Map.Entry<String, ArrayList<HashMap<String, ArrayList<String>>>> items : allNotesMap
				.entrySet()) {
			// The match ignores case and stops at the first hit in HashMap order.
			if (items.getKey().equalsIgnoreCase(topicName)) {
				noteArray = items.getValue();
				break;
			}
		}

		StringBuffer htmlNote = new StringBuffer();

		// prepare html header
		if (UIUtils.isScreenLayoutSizeBig(appContext)) {
			htmlNote.append(("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> <html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta content=\"width = device-width\" name=\"viewport\"><style type=\"text/css\">#Algebra { color:NOTES_TEXT_COLOR; font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\");font-size: 16.0pt; text-align: left;vertical-align:middle;line-height: normal;}  #p1{font-family:MyCustomFont;  src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\") ; text-align: left; color:#F19B11;}"
							+ " #p2{font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\"); text-align:left; font-size:95%; padding-left: 1.2em;}</style></head><body id=\"Algebra\">")
							.replace("NOTES_TEXT_COLOR", ApplicationDetails.getNotesTextColor()));
		} else {
			htmlNote.append(("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> <html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta content=\"width = device-width\" name=\"viewport\"><style type=\"text/css\">#Algebra { color:NOTES_TEXT_COLOR; font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\");font-size: 14.0pt; text-align: left;vertical-align:middle;line-height: normal;}  #p1{font-family:MyCustomFont;  src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\") ; text-align: left; color:#F19B11;}"
							+ " #p2{font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\"); text-align:left; font-size:95%; padding-left: 1.2em;}</style></head><body id=\"Algebra\">")
							.replace("NOTES_TEXT_COLOR", ApplicationDetails.getNotesTextColor()));
		}

		// now prepare html notes from the arrayList
		for (HashMap<String, ArrayList<String>> item : noteArray) {
			for (Map.Entry<String, ArrayList<String>> entry : item.entrySet()) {

				String key = entry.getKey();

				// Only a "Diagram" header, in any casing, takes the image-first path; every other
				// header gets an icon heading and bullets.
				if (key.equalsIgnoreCase("Diagram")) {
					handleNoteDiagram(entry.getValue(), htmlNote);
				} else {
					handleNoteNonDiagram(key, entry.getValue(), htmlNote);
				}
			}
		}

		// write html footer
		htmlNote.append("</p></body></html>");

		return new String(htmlNote);
	}
}
