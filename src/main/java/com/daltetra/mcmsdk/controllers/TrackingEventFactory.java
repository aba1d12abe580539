/*
 * Static builders that turn caller arguments into typed TrackingEvent subclasses for page views,
 * transactions, searches, taps and custom events. Each event is created with the
 * ApplicationLifecycleController.Status value for its kind and the caller's activity Context.
 * Every builder except initWithPage takes an optional org.json JSONObject and turns it into a Gson
 * JsonObject by reparsing its string form; when it is null no extra data is set. Results are
 * returned as the base TrackingEvent type.
 */
package com.daltetra.mcmsdk.controllers;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.daltetra.mcmsdk.datamodel.eventtracking.TrackinEventTransaction;
import com.daltetra.mcmsdk.datamodel.eventtracking.TrackingEvent;
import com.daltetra.mcmsdk.datamodel.eventtracking.TrackingEventCustom;
import com.daltetra.mcmsdk.datamodel.eventtracking.TrackingEventPage;
import com.daltetra.mcmsdk.datamodel.eventtracking.TrackingEventSearch;
import com.daltetra.mcmsdk.datamodel.eventtracking.TrackingEventTap;

import org.json.JSONObject;

public class TrackingEventFactory {
	
	public static TrackingEvent initWithPage(String mActivity, Context activityContext){
		// Sets only the activity name; this builder takes no extra JSON data.
		TrackingEventPage trackingEvent = new TrackingEventPage(ApplicationLifecycleController.Status.pageview,activityContext);
		trackingEvent.setmActivity(mActivity);
		return trackingEvent;
	}

	/**
	 * Tax and cost are boxed Doubles passed on unchanged, so null values reach the event as null.
	 */
	public static TrackingEvent initWithTransactionWithId(String mTrackingId,
			Double mTax, Double mCost, String mCurrency, String mAffiliation,
			JSONObject additionalData,Context activityContext){
		TrackinEventTransaction trackTransId = new TrackinEventTransaction(ApplicationLifecycleController.Status.sell,activityContext);
		trackTransId.setmTrackingId(mTrackingId);
		trackTransId.setmTax(mTax);
		// A null currency defaults to "EUR", so a transaction always carries a currency.
		if(mCurrency!=null){
			trackTransId.setmCurrency(mCurrency);
		}else{
			trackTransId.setmCurrency("EUR");
		}
		trackTransId.setmCost(mCost);
		trackTransId.setmAffiliation(mAffiliation);
		if(additionalData!=null){
			JsonParser parser = new JsonParser();
			// The cast holds because a JSONObject's toString always yields the text of a JSON
			// object, which Gson parses back into a JsonObject.
			JsonObject jsonAdditionalData = (JsonObject) parser.parse(additionalData.toString());
			trackTransId.setmJson(jsonAdditionalData);
		}
		return trackTransId;
	}
	
	public static TrackingEvent initWithSearchTerm(String searchTerm, JSONObject additionalData,Context activityContext){
		// The search term is stored as given, with no null or empty check.
		TrackingEventSearch searchTrack = new TrackingEventSearch(ApplicationLifecycleController.Status.search,activityContext);
		searchTrack.setmSearchTerm(searchTerm);
		if(additionalData!=null){
			JsonParser parser = new JsonParser();
			JsonObject jsonAdditionalData = (JsonObject) parser.parse(additionalData.toString());
			searchTrack.setmJson(jsonAdditionalData);
		}
		return searchTrack;
	}

	public static TrackingEvent initWithTappedAction(String tappedEvent, JSONObject additionalData,Context activityContext){
		// The tapped item string is stored as given, with no check.
		TrackingEventTap tappedEventTrack = new TrackingEventTap(ApplicationLifecycleController.Status.tap,activityContext);
		tappedEventTrack.setmTapItem(tappedEvent);
		if(additionalData!=null){
			JsonParser parser = new JsonParser();
			JsonObject jsonAdditionalData = (JsonObject) parser.parse(additionalData.toString());
			tappedEventTrack.setmJson(jsonAdditionalData);
		}
		return tappedEventTrack;
	}
	
	public static TrackingEvent initWithName(String name, String action,
			String description, JSONObject additionalData,Context activityContext) {
		// Name, action and description are each stored as given and may be null.
		TrackingEventCustom customEventTrack = new TrackingEventCustom(ApplicationLifecycleController.Status.custom,activityContext);
		customEventTrack.setmActionEvent(action);
		customEventTrack.setmNameEvent(name);
		customEventTrack.setmDescriptionEvent(description);
		if(additionalData!=null){
			JsonParser parser = new JsonParser();
			JsonObject jsonAdditionalData = (JsonObject) parser.parse(additionalData.toString());
			customEventTrack.setmJson(jsonAdditionalData);
		}
		return customEventTrack;
	}
}
