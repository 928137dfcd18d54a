package unnamed;

/**
 * Builds the license-specific suffix appended to the license name in the update query.
 */
class UpdateCheckVisitor implements ResultVisitor {

    final UpdateChecker owner;

    UpdateCheckVisitor(UpdateChecker owner) {
        this.owner = owner;
    }

    /**
     * Formats the suffix for users of a License with an end date.
     *
     * @param lic The License.
     * @return The String with trailing end date.
     */
    public String formatUntilSuffix(License lic) {
        // Dots separate fields, so the caller's per-platform dot mapping also changes these
        // separators.
        return "." + lic.getBillingRef() + ".until." + lic.getDateFormatter().format(lic.getEndDate());
    }

    /**
     * Formats the suffix for users of a trial License.
     *
     * @param lic The License.
     * @return The String with trailing days left.
     */
    public String formatDaysLeftSuffix(TrialLicense lic) {
        return "." + lic.getDaysLeft() + "_days_left";
    }

    /**
     * Formats the suffix for users of a non-commercial License.
     *
     * @param lic The License.
     * @return The String with trailing days in use.
     */
    public String formatDaysInUseSuffix(NonCommercialLicense lic) {
        return "." + lic.getDaysElapsed() + "_days_in_use";
    }

    /**
     * Formats the suffix for non-licensed users.
     *
     * @param lic The License.
     * @return The String with zero days left.
     */
    public String formatZeroDaysLeftSuffix(NoLicense lic) {
        // Unlicensed users report zero days left in the same format as trials.
        return ".0_days_left";
    }

    @Override
    public Object visit(NoLicense lic) {
        return formatZeroDaysLeftSuffix(lic);
    }

    @Override
    public Object visit(NonCommercialLicense lic) {
        return formatDaysInUseSuffix(lic);
    }

    @Override
    public Object visit(TrialLicense lic) {
        return formatDaysLeftSuffix(lic);
    }

    /**
     * Fallback for any License without a more specific overload, reporting billing reference and
     * end date.
     */
    @Override
    public Object visit(License lic) {
        return formatUntilSuffix(lic);
    }

}
