package com.obvaren.vcard.Activities;

// Held by ListingAdapter; nothing calls a member of it.
public interface ILoadMore {
}
