/*
 * Shows a commissioning prompt that offers either the default site settings or customizing them.
 * The view model comes from Koin, parameterized with the device type reported by
 * CommissionController, and supplies the default-settings text as observable data. After
 * onViewReady is called, the text is mirrored into the layout. Each button posts an empty fragment
 * result to the parent fragment manager under one of two CommissionActivity keys, so whoever
 * listens for those keys decides what happens next.
 */
package com.telmetia.stingray.commission.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.telmetia.stingray.commission.CommissionActivity
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.presentation.settings_prompt.SiteSettingsPromptViewModel
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.databinding.CommissionSiteSettingsPromptFragmentBinding
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class CommissionSiteSettingsPromptFragment2 : BaseFragment() {

    /**
     * Koin's inject is lazy, so the device type is read when the view model is first used in
     * onViewCreated, not when the fragment is constructed.
     */
    private val viewModel: SiteSettingsPromptViewModel by inject {
        parametersOf(CommissionController.getInstance().getDeviceType())
    }

    private var _binding: CommissionSiteSettingsPromptFragmentBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CommissionSiteSettingsPromptFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment itself
        // may live on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupActionBar(false, null)
        viewModel.onViewReady()

        viewModel.defaultSettingsText.observe(viewLifecycleOwner) {
            binding.defaultSettingsTextView.text = it
        }

        binding.buttonUseDefaultSettings.setOnClickListener {
            parentFragmentManager.setFragmentResult(CommissionActivity.DEFAULT_SETTINGS_KEY, bundleOf())
        }

        binding.buttonCustomizeDefaultSettings.setOnClickListener {
            parentFragmentManager.setFragmentResult(CommissionActivity.CUSTOM_SETTINGS_KEY, bundleOf())
        }
    }

    companion object {
        fun newInstance(): Fragment = CommissionSiteSettingsPromptFragment2()
    }

}
