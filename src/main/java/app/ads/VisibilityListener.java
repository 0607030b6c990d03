/*
 * Copies a MoreGamesView's onShown and onHidden callbacks into its MoreGamesDialog's pageShown
 * flag.
 */
package app.ads;

class VisibilityListener implements MoreGamesView.Listener{
    final MoreGamesDialog owner;

    VisibilityListener(MoreGamesDialog moreGamesDialog) {
        owner = moreGamesDialog;
    }
    @Override
    public void onShown() {
        this.owner.pageShown = true;
    }
    
    @Override
    public void onHidden() {
        owner.pageShown = false;
    }
}
