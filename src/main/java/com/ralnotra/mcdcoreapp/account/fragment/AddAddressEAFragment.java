package com.ralnotra.mcdcoreapp.account.fragment;

/**
 * The address form for the markets whose addresses are entered element by element: the address
 * fragment with the mode and address type of its screen's arguments.
 */
public class AddAddressEAFragment extends AddAddressFragment {
}
