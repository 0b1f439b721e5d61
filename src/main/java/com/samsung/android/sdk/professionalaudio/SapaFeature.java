/*
 * Loads the device's audio feature flags from /etc/sapa_feature.xml at construction and answers
 * lookups by feature number. initialize parses the file with an XML pull parser. readFeed walks
 * the children of the root "feed" element and turns each "feature" element into a name and a
 * boolean. It stores each one at the index getIndex gives its name, which matches the
 * Sapa.SUPPORT_ constants. Sapa.isFeatureEnabled falls back to this lookup.
 */
package com.samsung.android.sdk.professionalaudio;

import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class SapaFeature {

	/**
	 * Indexed by feature number, with null in slots that have no matching element. Stays null when
	 * the file is missing or fails to parse.
	 */
	private Vector<Feature> mList;

	boolean isFeatureEnabled(int type) {

		if(mList == null) {
			return false;
		}
		// A null slot or an out-of-range type, negative included, reads as disabled rather than
		// failing.
		try{
		Feature feature = mList.get(type);
		if(feature != null) {
			return feature.value;
		}else {
			return false;
		}
		} catch (IndexOutOfBoundsException e) {
			return false;
		}
	}


	static class Feature {
		final String name;
		final boolean value;
		private Feature(String name, boolean value) {
			this.name = name;
			this.value = value;
		}
	}

	SapaFeature() {
		initialize();
	}

	void initialize() {
		InputStream is = null;
		File file = new File("/etc/sapa_feature.xml");

	    try {
	        is = new BufferedInputStream(new FileInputStream(file));
	    	// Any of the caught errors leaves mList as it was, which is null on the first call, so
	    	// every lookup then returns false.
	    	mList = parse(is);
	    } catch(FileNotFoundException e) {
	    	e.printStackTrace();
	    } catch(XmlPullParserException e) {
	    	e.printStackTrace();
	    } catch(IOException e) {
	    	e.printStackTrace();
	    } finally {
	    	if(is != null) {
	    		try {
	    			is.close();
	    		} catch(IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
	}

    private Vector<Feature> parse(InputStream in) throws XmlPullParserException,
            IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, element names match as plain strings. The null encoding lets
            // the parser detect it, and nextTag moves to the root start tag that readFeed
            // requires.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private Vector<Feature> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
    	// setSize(10) pre-fills null slots so that set(index, …) works for indices below 10.
    	Vector<Feature> list = new Vector<Feature>(20);
    	list.setSize(10);
        parser.require(XmlPullParser.START_TAG, ns, "feed");
        // Loops until the root's end tag. Because skip and readFeature each consume their own
        // element's end tag, the first END_TAG seen here belongs to the root.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals("feature")) {
            	Feature feature = readFeature(parser);
            	int index = getIndex(feature.name);
            	try {
            		// set replaces the slot, so later elements keep their positions.
            		// The unknown names, all mapped to index 0, only overwrite the reserved slot.
            		list.set(index, feature);
            	} catch(ArrayIndexOutOfBoundsException e) {
            		// Vector.set throws when index >= size. For example, index 12 with size 10
            		// pads slots 10 and 11 with null via setSize(12), then add puts the feature at
            		// 12, giving size 13.
            		if(index >= list.size()) {
            			list.setSize(index);
            			list.add(index, feature);
            		}
            	}
            } else {
                skip(parser);
            }
        }
        return list;
    }

    private int getIndex(String name) {
    	if(name.compareTo("support_low_latency") == 0) {
    		return Sapa.SUPPORT_LOW_LATENCY;
    	} else if(name.compareTo("support_mid_latency") == 0) {
    		return Sapa.SUPPORT_MID_LATENCY;
    	} else if(name.compareTo("support_high_latency") == 0) {
    		return Sapa.SUPPORT_HIGH_LATENCY;
    	} else if(name.compareTo("support_capture_device") == 0) {
    		return Sapa.SUPPORT_CAPTURE_DEVICE;
    	} else if(name.compareTo("support_dummy_mode") == 0) {
    		return Sapa.SUPPORT_DUMMY;
    	} else if(name.compareTo("support_playback_device") == 0) {
    		return Sapa.SUPPORT_PLAYBACK_DEVICE;
    	} else if(name.compareTo("support_boost_mode") == 0) {
    		return Sapa.SUPPORT_BOOST_MODE;
    	} else if(name.compareTo("support_samplerate_48000") == 0) {
    		return Sapa.SUPPORT_SAMPLE_RATE_48000;
    	} else if(name.compareTo("support_samplerate_44100") == 0) {
    		return Sapa.SUPPORT_SAMPLE_RATE_44100;
    	} else if(name.compareTo("support_in_out_ports") == 0) {
    		return Sapa.SUPPORT_IN_OUT_PORTS;
    	} else if(name.compareTo("support_idle_power_saving_mode") == 0) {
    		return Sapa.SUPPORT_IDLE_POWER_SAVING_MODE;
    	} else if(name.compareTo("support_internal_client") == 0) {
    		return Sapa.SUPPORT_INTERNAL_CLIENT;
    	} else {
    		return Sapa.SUPPORT_RESERVED;
    	}
    }

    private static final String ns = null;

    /**
     * The element must be empty, because nextTag has to land on its own end tag. Only a value of
     * exactly "true" enables the feature; anything else, "TRUE" included, gives false.
     */
    private Feature readFeature(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "feature");
        String name = "";
        String data = "";
        String tag = parser.getName();
        if(tag.equals("feature")) {
        	name = parser.getAttributeValue(null, "name");
        	data = parser.getAttributeValue(null, "value");
        	parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, ns, "feature");
        return new Feature(name, data.contentEquals("true"));
    }

    /**
     * Skips a whole unwanted element. depth counts nested start tags against end tags and reaches
     * 0 on the matching end tag, so the call must start on a start tag.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
     }

}
