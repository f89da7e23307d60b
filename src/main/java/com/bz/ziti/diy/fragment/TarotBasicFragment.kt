/*
 * Shows one tarot card's basic data. newInstance stores the model in the arguments bundle under
 * the key "mModel". initData reads the model back and copies its name, concepts, interpretation,
 * upright, reversed and note texts into the layout's text views.
 */
package com.bz.ziti.diy.fragment

import android.os.Bundle
import android.widget.TextView
import com.bz.ziti.diy.base.BaseFragment
import com.bz.ziti.diy.entity.TarotDetailBasicDataModel
import com.eydiesa.ltignri.etdd.R

class TarotBasicFragment : BaseFragment() {

    private var model: TarotDetailBasicDataModel? = null
    companion object {
        fun newInstance(model: TarotDetailBasicDataModel): TarotBasicFragment {
            val fragment = TarotBasicFragment()
            val bundle = Bundle()
            bundle.putSerializable("mModel", model)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tarot_basic
    }

    override fun initData() {
        model = arguments?.getSerializable("mModel") as TarotDetailBasicDataModel?

        requireView().findViewById<TextView>(R.id.tv_name).text = model?.tarotName
        requireView().findViewById<TextView>(R.id.tv_basic_concepts).text = model?.basicConcepts
        requireView().findViewById<TextView>(R.id.tv_card_interpretation).text =
            model?.cardInterpretation
        requireView().findViewById<TextView>(R.id.tv_upright).text = model?.upright
        requireView().findViewById<TextView>(R.id.tv_reversed).text = model?.reversed
        // An empty note shows the fixed placeholder text. A null note or null model leaves the
        // field null, since a null length does not equal 0.
        requireView().findViewById<TextView>(R.id.tv_note)
            .setText(if (model?.note?.length == 0) "无" else model?.note)

    }
}
