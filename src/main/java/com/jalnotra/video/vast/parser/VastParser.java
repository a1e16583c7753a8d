/*
 * Fetches a VAST document through ParserWebView and parses it with the platform DOM parser. For
 * every Linear element under an InLine element, it keeps the URL of the first MediaFile whose type
 * is playable and whose text is not blank. parse returns 0 or one of the error constants, and
 * callers read the gathered models afterwards with getVastModels. The list is never cleared, so a
 * second parse on the same instance adds to the first one's models.
 */
package com.jalnotra.video.vast.parser;

import com.jalnotra.video.vast.model.VastModel;
import com.jalnotra.video.web.ParserWebView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a VAST document and picks a playable media file for each linear ad of its inline ads.
 * parse returns 0 or a VAST error code.
 */
public final class VastParser {

	public static final int ERROR_XML_PARSE = 100;
	public static final int ERROR_NO_AD = 303;
	public static final int ERROR_NO_MEDIA_FILE = 403;
	public static final int ERROR_UNDEFINED = 900;

	private static final List<String> PLAYABLE_TYPES = Arrays.asList("video/mp4", "video/webm", "video/3gpp");

	private final ParserWebView webView;
	private final ArrayList<VastModel> vastModels = new ArrayList<VastModel>();

	public VastParser(ParserWebView webView) {
		this.webView = webView;
	}

	public int parse(String url) {
		String xml;
		try {
			xml = webView.load(url);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to fetch maps to 900, not only an IOException.
			return ERROR_UNDEFINED;
		}
		Document document;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// Malformed XML, such as a document cut off after "<Ad>", gives 100.
			return ERROR_XML_PARSE;
		}
		// getElementsByTagName searches all descendants. A Linear nested at any depth inside an
		// InLine is counted, while one outside every InLine is not.
		NodeList inLines = document.getElementsByTagName("InLine");
		boolean linearFound = false;
		for (int i = 0; i < inLines.getLength(); i++) {
			NodeList linears = ((Element) inLines.item(i)).getElementsByTagName("Linear");
			for (int j = 0; j < linears.getLength(); j++) {
				linearFound = true;
				String mediaFileURL = pickMediaFile((Element) linears.item(j));
				if (mediaFileURL != null) {
					VastModel model = new VastModel();
					model.setPickedMediaFileURL(mediaFileURL);
					vastModels.add(model);
				}
			}
		}
		// A document with no Linear under an InLine gives 303. If Linears exist but none has a
		// playable file, the result is 403 instead.
		if (!linearFound) {
			return ERROR_NO_AD;
		}
		return vastModels.isEmpty() ? ERROR_NO_MEDIA_FILE : 0;
	}

	private String pickMediaFile(Element linear) {
		NodeList mediaFiles = linear.getElementsByTagName("MediaFile");
		for (int i = 0; i < mediaFiles.getLength(); i++) {
			Element mediaFile = (Element) mediaFiles.item(i);
			// trim removes whitespace around the URL. CDATA sections count as text content, so a
			// URL wrapped in CDATA is read the same way.
			String url = mediaFile.getTextContent().trim();
			// Order decides: if a video/x-flv file is listed first, it is skipped and the next mp4
			// is taken. The type attribute must match one of the three strings exactly.
			if (PLAYABLE_TYPES.contains(mediaFile.getAttribute("type")) && url.length() > 0) {
				return url;
			}
		}
		return null;
	}

	public ArrayList<VastModel> getVastModels() {
		return vastModels;
	}
}
