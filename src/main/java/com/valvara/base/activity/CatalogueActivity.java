/*
 * Supplies the carousel image names for a catalogue screen, looked up by the bundle's revise main
 * title and subtitle. If the lookup throws, the exception handles itself and an empty list is
 * returned.
 */
package com.valvara.base.activity;

import com.valvara.base.provider.SupplementDataHandler;
import com.valvara.base.util.ValvaraException;

import java.util.ArrayList;

public class CatalogueActivity extends BaseCatalogueActivity {

	@Override
	protected ArrayList<String> getImageNames() {
		try{
			return SupplementDataHandler.getInstance(this).getCarouselItems(getBaseBundle().getReviseMainTitle(), getBaseBundle().getReviseSubTitle());
		}catch(ValvaraException e){
			 e.handleMe(this);
		}
		return new ArrayList<String>();
	}
	
	@Override
	protected void resume() {
		
	}

}
