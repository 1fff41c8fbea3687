/*
 * Supplies the fixed set of sort options for the shop list. Each SequenceEntity pairs a label read
 * from string resources with a code string, and getData returns them in a fixed order. The labels
 * are read once, when the instance is built.
 */
package com.garravio.brinotra.shop.v3.model;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.SequenceEntity;

import java.util.ArrayList;
import java.util.List;

public class SequenceDataSoure {
	   /**
	    * Field initialisers read resources from the application singleton, so this class must not
	    * be created before BrinotraApplication exists.
	    */
	   private SequenceEntity sequence1 = new SequenceEntity(getString(R.string.sequence_fragment_default_sort), "1");
	   /**
	    * The field suffix and the code differ here: sequence3 carries "4".
	    */
	   private SequenceEntity sequence3 = new SequenceEntity(getString(R.string.sequence_fragment_new_shop_evaluation_higher_merchant), "4");
	   private SequenceEntity sequence5 = new SequenceEntity(getString(R.string.sequence_fragment_new_shop_preferential_business_priority), "5");
	   private SequenceEntity sequence6 = new SequenceEntity(getString(R.string.sequence_fragment_new_shop_buy_priority), "6");
	   private SequenceEntity sequence8 = new SequenceEntity(getString(R.string.sequence_fragment_new_shop_name_a_z), "8");
	   private SequenceEntity sequence9 = new SequenceEntity(getString(R.string.sequence_fragment_new_shop_name_z_a), "9");
	  
	   /**
	    * Needs BrinotraApplication.getInstance() to return the running application, because field
	    * initialisers call it during construction.
	    */
	   private String getString(int resId) {
			return BrinotraApplication.getInstance().getResources().getString(resId);
	   }

	   /**
	    * Each call builds a new list, but it holds the same six entity objects, so a change to one
	    * of them shows in every later list.
	    */
	   public List<SequenceEntity> getData() {
			List<SequenceEntity> sequenData = new ArrayList<SequenceEntity>();
			sequenData.add(sequence1);
			sequenData.add(sequence3);
			sequenData.add(sequence5);
			sequenData.add(sequence6);
			sequenData.add(sequence8);
			sequenData.add(sequence9);
			return sequenData;
		}
}
