package app.reward.event

/**
 * Posted when the user joins the rewards plan from the guide page; the rewards tab then shows its
 * home page instead of the guide.
 */
class RewardEvent
