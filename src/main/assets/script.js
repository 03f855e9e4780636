// Called by the onclick attributes that DetailActivity.renderPost sets; "Android" is its JsBridge.
function imageClicked(index) {
    Android.imageClicked(index);
}

function siteUrlClicked(url) {
    Android.siteUrlClicked(url);
}
