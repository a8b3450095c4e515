/*
 * Keeps the session, profile, city, card and category data in the default SharedPreferences. The
 * profile and lists are stored as Gson JSON strings and cached in static fields after first read.
 * Setters write to storage, refresh the cache and then push the new value to registered
 * PREFS_Observer instances, while addObserver first replays the current state to the newcomer.
 * Storage comes from pleaseApplication, so its onCreate must have run before any call here.
 */
package com.app.pleasecard;

import android.content.SharedPreferences;

import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Card;
import com.app.pleasecard.api.model.Category;
import com.app.pleasecard.api.model.City;
import com.app.pleasecard.api.model.Client;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PREFS
{
	/**
	 * Preference keys; renaming one leaves values saved under the old key unreadable.
	 */
	private static final String KEY_SESSION = "session";
	private static final String KEY_USER_ID = "uid";
	private static final String KEY_CITY = "city";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_CARD = "card";
	private static final String KEY_CITIES = "cities";
	private static final String KEY_SELECTED_CATEGORIES = "selected_categories";
	private static final String KEY_PROFILE = "profile";
	private static final String KEY_CARD_NUMBER = "card_number";
	private static final String KEY_CATEGORIES = "categories";
	private static final String KEY_CARDS = "cards";


	/**
	 * Lazily filled caches where null means not yet read or nothing stored; only the setters here
	 * refresh them, so edits made elsewhere to the same keys go unseen once a cache is filled.
	 */
	private static String sSession;
	private static Client sClient;
	private static List<City> sCities;
	private static List<Category> sCategories;
	private static List<Card> sCards;


	/**
	 * Static list kept in insertion order, so an observer stays referenced until removed or
	 * clearObservers runs.
	 */
	private static final ArrayList<PREFS_Observer> sObservers = new ArrayList<>();

	/**
	 * Favourite callbacks carry only an id and a flag, since favourites are not persisted by this
	 * class.
	 */
	public interface PREFS_Observer
	{
		public void onCitiesChanged(List<City> cities);
		public void onCategoriesChanged(List<Category> categories);
		public void onCardsChanged(List<Card> cards);

		public void onCityChanged(int city_id);
		public void onCampaignFavChanged(int id, boolean is_favorite);
		public void onPartnerFavChanged(int id,boolean is_favorite);

		public void onCardNumberChanged(long card_number);
		public void onSelectedCategoriesChanged(Set<Integer> ids);
		public void onProfileChanged(Client client);

	}

	/**
	 * Each notifyAbout loop walks the observers by index and ignores any exception an observer
	 * throws, so one failing observer does not stop the rest.
	 */
	private static void notifyAboutCategoriesChanged(List<Category> categories)
	{
		for(int i =0;i< sObservers.size();i++)
		{
			try
			{
				sObservers.get(i).onCategoriesChanged(categories);
			}
			catch (Exception e){}
		}
	}

	private static void notifyAboutCitiesChanged(List<City> cities)
	{
		for(int i =0;i< sObservers.size();i++)
		{
			try{ sObservers.get(i).onCitiesChanged(cities); } catch (Exception e){}
		}
	}

	/**
	 * Sends the card list and then the currently stored card number to each observer.
	 */
	private static void notifyAboutCardsChanged(List<Card> cards)
	{
		for(int i =0;i< sObservers.size();i++)
		{
			try
			{
				sObservers.get(i).onCardsChanged(cards);
				sObservers.get(i).onCardNumberChanged(getCardNumber());
			} catch (Exception e){}
		}
	}

	private static void notifyAboutCityChanged(int city_id)
	{
		for(int i =0;i< sObservers.size();i++)
		{
			try{ sObservers.get(i).onCityChanged(city_id); } catch (Exception e){}
		}
	}

	private static void notifyAboutCampaignFavChanged(int id, boolean is_favorite)
	{
		for(int i =0;i< sObservers.size();i++)
		{
			try{ sObservers.get(i).onCampaignFavChanged(id, is_favorite); } catch (Exception e){}
		}
	}

	private static void notifyAboutPartnerFavChanged(int id, boolean is_favorite)
	{
		for(int i =0;i< sObservers.size();i++)
		{
			try{ sObservers.get(i).onPartnerFavChanged(id, is_favorite); } catch (Exception e){}
		}
	}

	private static void notifyAboutCardNumberChanged(long card_number)
	{
		for(int i =0;i< sObservers.size();i++)
		{
			try{ sObservers.get(i).onCardNumberChanged(card_number); } catch (Exception e){}
		}
	}

	private static void notifyAboutSelectedCategoriesChanged(Set<Integer> ids)
	{
		for(int i =0;i< sObservers.size();i++)
		{
			try{ sObservers.get(i).onSelectedCategoriesChanged(ids); } catch (Exception e){}
		}
	}

	private static void notifyAboutProfileChanged(Client client)
	{
		for(int i =0;i< sObservers.size();i++)
		{
			try{ sObservers.get(i).onProfileChanged(client); } catch (Exception e){}
		}
	}

	private static void notifyObserver(PREFS_Observer observer)
	{
		if(observer != null)
		{
			observer.onSelectedCategoriesChanged(getSelectedCategories());
			observer.onCityChanged(getCityId());
			observer.onProfileChanged(getClient());
			observer.onCardNumberChanged(getCardNumber());
		}
	}

	/**
	 * Replays profile, cities, categories and cards (each only when non-null) plus the card number
	 * before adding the observer, so it starts in sync. These calls are not wrapped, so an
	 * exception from the observer reaches the caller and the observer is never added.
	 */
	public static void addObserver(PREFS_Observer observer)
	{
		if(observer!=null)
		{

			if(getClient()!= null)
				observer.onProfileChanged(getClient());
			if(getCities() != null)
				observer.onCitiesChanged(getCities());
			List<Category> list = getCategories();
			if(list != null)
				observer.onCategoriesChanged(list);
			if(getCards() != null)
				observer.onCardsChanged(getCards());
			observer.onCardNumberChanged(getCardNumber());
			sObservers.add(observer);

		}
	}

	public static void removeObserver(PREFS_Observer observer)
	{
		if(observer != null)
			sObservers.remove(observer);
	}

	public static void clearObservers()
	{
		sObservers.clear();
	}

	private static SharedPreferences getPrefs()
	{
		return pleaseApplication.getPreferences();
	}

	/**
	 * Favourites are not stored; this only informs observers.
	 */
	public static void setCampaignFavorite(int campaign_id, boolean is_favorite)
	{
		notifyAboutCampaignFavChanged(campaign_id, is_favorite);
	}

	public static void setPartnerFavorite(int partner_id, boolean is_favorite)
	{
		notifyAboutPartnerFavChanged(partner_id, is_favorite);
	}


	/**
	 * Observers get the number read back from storage, matching what getCardNumber returns.
	 */
	public static void setCardNumber(long card_number)
	{
		setLong(KEY_CARD_NUMBER, card_number);
		notifyAboutCardNumberChanged(getCardNumber());
	}

	public static long getCardNumber()
	{
		// -1 means no number was ever stored; setCards stores 0 for a null list.
		return getLong(KEY_CARD_NUMBER, -1);
	}

	/**
	 * Registered simply means a session string is cached or stored.
	 */
	public static boolean isRegistered()
	{
		return getSession() != null;
	}

	public static void unRegister()
	{
		// Putting a null string removes the key, so isRegistered becomes false.
		setSession(null);
	}

	/**
	 * Returns the cache or parses the stored JSON once; null when nothing is stored.
	 */
	public static Client getClient()
	{

        if(sClient != null)
            return sClient;

        else
        {
            String json = getString(KEY_PROFILE, null);

            if(json == null)
                return null;
            else
            {
                Gson g = new Gson();

                Type type = new TypeToken<Client>(){}.getType();

                sClient = g.fromJson(json, type);

                return sClient;
            }
        }
	}

	/**
	 * The profile is written even when null, but observers hear only about a non-null one.
	 */
	public static void setClient (Client client)
	{
		Gson g = new Gson();
		final String s = g.toJson(client);
		setString(KEY_PROFILE, s);
		sClient = client;
		if(client != null)
			notifyAboutProfileChanged(client);
	}

	/**
	 * The cache holds the caller's list object, so later edits to it show through getCities
	 * without being saved.
	 */
	public static void setCities(List<City> cities)
	{
		Gson g = new Gson();
		final String s = g.toJson(cities);
		setString(KEY_CITIES, s);
		sCities = cities;
		if(cities != null)
			notifyAboutCitiesChanged(cities);
	}

	/**
	 * Same cache-then-parse pattern as getClient; getCategories and getCards follow it too.
	 */
	public static List<City> getCities()
	{
		if(sCities != null) return sCities;
		String cities_json = getString(KEY_CITIES, null);
		if(cities_json == null) return null;
		else
		{
			Gson g = new Gson();
			Type type = new TypeToken<List<City>>(){}.getType();
			sCities = g.fromJson(cities_json, type);
			return sCities;
		}
	}

	public static List<Category> getCategories()
    {
        if(sCategories != null)
            return sCategories;
        else
        {
            String cat_json = getString(KEY_CATEGORIES, null);
            if(cat_json == null)
                return null;
            else
            {
                Gson g = new Gson();
                Type type = new TypeToken<List<Category>>(){}.getType();
                sCategories = g.fromJson(cat_json, type);
                return sCategories;
            }
        }
    }

	public static void setCategories(List<Category> categories)
    {
        Gson g = new Gson();
        final String s = g.toJson(categories);
        setString(KEY_CATEGORIES, s);
        sCategories = categories;
        if(categories != null)
            notifyAboutCategoriesChanged(categories);
    }

	public static List<Card> getCards()
    {
        if(sCards != null)
            return sCards;
        else
        {
            String cards_json = getString(KEY_CARDS, null);
            if(cards_json == null)
                return null;
            else
            {
                Gson g = new Gson();
                Type type = new TypeToken<List<Card>>(){}.getType();
                sCards = g.fromJson(cards_json,type);
                return sCards;
            }
        }
    }

	/**
	 * After storing, derives the card number: null gives 0; otherwise every virtual card
	 * overwrites the previous one, so the last virtual card in list order wins, and an empty list
	 * leaves the old number. Example: A(virtual, 11), B(22), C(virtual, 33) stores 33; with only
	 * B(22), D(44) it stores 22. Each setCardNumber call notifies observers, and
	 * notifyAboutCardsChanged then sends the number again.
	 */
	public static void setCards(List<Card> cards)
    {
        Gson g = new Gson();
        final String s = g.toJson(cards);
        setString(KEY_CARDS, s);
        sCards = cards;

		if(cards == null)
			setCardNumber(0);
		else
		{
			boolean hasVirtual = false;
			for (Card card: cards)
				if (card.isVirtual())
				{
					setCardNumber(card.getNumber());
					hasVirtual = true;
				}

			// Without a virtual card the number falls back to the first card.
			if (!hasVirtual && (!cards.isEmpty()))
				setCardNumber(cards.get(0).getNumber());
		}

        if(cards != null)
            notifyAboutCardsChanged(cards);

    }

	/**
	 * Typed setters swallow storage errors (setBoolean also prints them); apply updates the
	 * in-memory values at once and saves to disk in the background.
	 */
	private static void setBoolean(String key, boolean value)
	{
		try{ getPrefs().edit().putBoolean(key, value).apply(); } catch (Exception e){ e.printStackTrace();}
	}

	private static void setString(final String key, final String value)
	{
		try{ getPrefs().edit().putString(key, value).apply(); } catch (Exception e){}
	}

	private static void setInt(String key, int value)
	{
		try{ getPrefs().edit().putInt(key, value).apply(); } catch (Exception e){}
	}

	private static void setLong(String key, long value)
	{
		try{ getPrefs().edit().putLong(key, value).apply(); } catch (Exception e){}
	}

	private static void setFloat(String key, float value)
	{
		try{ getPrefs().edit().putFloat(key, value).apply();  } catch (Exception e){}
	}

	/**
	 * Getters return the supplied default when the key is missing or reading fails.
	 */
	private static boolean getBoolean(String key, boolean def_value)
	{
		try{ return getPrefs().getBoolean(key,  def_value); } catch (Exception e){ return def_value; }
	}

	private static boolean hasKey(String key)
	{
		try{ return getPrefs().contains(key); } catch (Exception e){ return false; }
	}

	private static String getString(final String key, String def_value)
	{
		try{ return getPrefs().getString(key,  def_value); } catch (Exception e){ return def_value; }
	}

	private static int getInt(String key, int def_value)
	{
		try{ return getPrefs().getInt(key, def_value); } catch (Exception e){ return def_value; }
	}

	private static long getLong(String key, long def_value)
	{
		try{ return getPrefs().getLong(key, def_value); } catch (Exception e){ return def_value; }
	}

	private static float getFloat(String key, float def_value)
	{
		try{ return getPrefs().getFloat(key, def_value); } catch (Exception e){ return def_value; }
	}

	public static String getSession()
	{
		// Caches the first non-null session; while none is stored, each call reads storage again.
		return sSession != null ? sSession : ( sSession = getString(KEY_SESSION, null));
	}

	public static void setSession(String session)
	{
		setString(KEY_SESSION, session);
		sSession = session;
	}

	public static String getPhone()
	{
		return getString(KEY_PHONE, null);
	}

	public static void setPhone(String phone)
	{
		// Phone and card exclude each other: storing one removes the other.
		setString(KEY_PHONE, phone);
		setString(KEY_CARD, null);
	}

	public static String getCard()
	{
		return getString(KEY_CARD, null);
	}

	public static void setCard(String card)
	{
		setString(KEY_CARD, card);
		setString(KEY_PHONE, null);

	}

	public static void setCityId(int city_id)
	{
        // Runs before the new id is written; observers then get the id read back, or -1 if none is
        // stored.
        Loader.onCityChanged();
		setInt(KEY_CITY, city_id);
		notifyAboutCityChanged(getCityId());
	}

	public static int getCityId()
	{
		return getInt(KEY_CITY, -1);
	}

	public static void setSelectedCategories(Set<Integer> selected_categories)
	{
		Gson g = new Gson();
		String json = g.toJson(selected_categories);
		// Writes and notifies only when the new JSON text differs from the stored text, so
		// repeating the same set does nothing. Because the text follows iteration order, equal
		// sets iterating differently count as a change.
		if(json == null || !json.equals(getString(KEY_SELECTED_CATEGORIES, null)))
		{
			setString(KEY_SELECTED_CATEGORIES, json);
			notifyAboutSelectedCategoriesChanged(getSelectedCategories());
		}
	}

	/**
	 * Returns the first id in the HashSet's iteration order, not the selection order, or 0 when
	 * nothing is selected.
	 */
	public static int getSelectedCategory()
    {
        Set<Integer> selectedCategories = PREFS.getSelectedCategories();
        for (Integer selectedCategoryId: selectedCategories)
            return selectedCategoryId;
        return 0;
    }

    /**
     * Parsed on every call with "[]" as default, so the result is never null and edits to it are
     * not saved unless passed to setSelectedCategories.
     */
    public static Set<Integer> getSelectedCategories()
	{
        Gson g = new Gson();
        Type type = new TypeToken<HashSet<Integer>>(){}.getType();
        Set<Integer> categories = g.fromJson(getString(KEY_SELECTED_CATEGORIES, "[]"), type);
        if(categories == null)
            categories = new HashSet<>();
		return categories;
	}

}
